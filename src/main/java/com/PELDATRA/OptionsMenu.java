/*
 * Keeps the options menu as a list of JSON item descriptions that the page edits through the
 * JavaScript bridge. VSDGap rebuilds the Android menu from this list each time it is prepared.
 * Because addOrUpdateMenuItem first removes any entry with the same itemId, the list holds at most
 * one entry per id. An update moves that entry to the end of the list; its order value still sets
 * where the item shows in the menu.
 */
package com.PELDATRA;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionsMenu 
{
	public List<JSONObject> menuItems;
	
	public OptionsMenu () 
	{
		this.menuItems = new LinkedList<JSONObject> ();
	}
	
	public void addOrUpdateMenuItem (int groupId, int itemId, int order, String title, String iconURL) throws JSONException 
	{
		this.removeMenuItem (itemId);
		
    	JSONObject menuItem = new JSONObject ();
    	menuItem.put("groupId", groupId);
    	menuItem.put ("itemId", itemId);
    	menuItem.put ("order", order);
    	menuItem.put ("title", title);
    	menuItem.put ("iconURL", iconURL);
        
        this.menuItems.add (menuItem);
	}
	
	public void removeMenuItem (int itemId) throws JSONException 
	{
		JSONObject menuItem;
		int i = 0;
		
		// i follows the index of the element that it.next returns. After one removal by index the
		// loop breaks, so the iterator is never used on the changed list.
		for (ListIterator<JSONObject> it = this.menuItems.listIterator (); it.hasNext (); i ++) 
		{
			menuItem = it.next ();
			
			if ((menuItem.has ("itemId")) && (itemId == menuItem.getInt ("itemId"))) 
			{
				this.menuItems.remove (i);
				break;
			}
		}
	}
	
	public void populateMenu (Menu menu) throws JSONException 
	{
		for (JSONObject menuItem : this.menuItems) 
		{
			MenuItem item = menu.add (menuItem.getInt ("groupId"), menuItem.getInt ("itemId"), menuItem.getInt ("order"), menuItem.getString ("title"));
			
			if (menuItem.has ("iconURL"))
				item.setIcon (Drawable.createFromPath (Uri.parse (menuItem.getString ("iconURL")).getPath ()));
		}
	}
	
}
