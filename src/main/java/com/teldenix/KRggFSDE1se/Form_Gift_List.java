/*
 * Holds one gift entry. SetMember sets the gift id string, item index, item count, message and
 * name together, and the gift count is set on its own. The getters return the stored values
 * unchanged.
 */
package com.teldenix.KRggFSDE1se;

public class Form_Gift_List 
{
	private String _GiftIDX = "";
	private int _ItemIDX = 0;
	private int _ItemCNT = 0;
	private String _Message = "";
	private String _ItemName = "";
	private int _GiftCNT = 0;
	
	public Form_Gift_List()
	{
		_GiftIDX = "";
		_ItemIDX = 0;
		_ItemCNT = 0;
		_Message = "";
		_GiftCNT = 0;
	}
	
	public void SetMember( String _GIDX, int _IDX, int _CNT, String _msg, String _name )
	{
		_GiftIDX = _GIDX;
		_ItemIDX = _IDX;
		_ItemCNT = _CNT;
		_Message = _msg;
		_ItemName = _name;
	}
	
	public void SetGiftCNT( int _GCNT )
	{
		_GiftCNT = _GCNT;
	}
	
	public String GetGiftIDX()
	{
		return _GiftIDX;
	}
	
	public int GetItemIDX()
	{
		return _ItemIDX;
	}
	
	public int GetItemCNT()
	{
		return _ItemCNT;
	}
	
	public String GetItemMsg()
	{
		return _Message;
	}
	
	public String GetItemName()
	{
		return _ItemName;
	}
	
	public int GetGiftCNT()
	{
		return _GiftCNT;
	}
}
