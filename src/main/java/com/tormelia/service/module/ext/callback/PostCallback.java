/*
 * Receives the results of PostObject requests, with one success and one failure method per
 * request. A failure carries the server's rcode or the runtime-exception code, and the received
 * and send callbacks pass back a post index.
 */
package com.tormelia.service.module.ext.callback;

import java.util.Map;

public interface PostCallback {
	void respInstantPostList(Map<String, String>[] arrPostList);
	void respInstantPostListFail(int rcode);

	void respInstantPostReceived(long idxPost);
	void respInstantPostReceivedFail(long idxPost, int rcode);

	void respInstantPostSend(long idxPost);
	void respInstantPostSendFail(int rcode);

	@Deprecated
	void respInstantOneDayPostReceived(long idxPost);
	@Deprecated
	void respInstantOneDayPostReceivedFail(long idxPost, int rcode);

	void respInstantOneDayPostSend(long idxPost);
	void respInstantOneDayPostSendFail(int rcode);

	void respInstantOneDayPostCanSendList(String[] arrStrUserList);
	void respInstantOneDayPostCanSendListFail(int rcode);
}
