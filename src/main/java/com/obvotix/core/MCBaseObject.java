/*
 * Base class for objects that carry a random UUID, creation and modification times in epoch
 * seconds, a type string and a list of key/value user infos, and that turn these into a map keyed
 * by the JSON_KEY constants. Both constructors assign a fresh id and the current time;
 * setUniqueID, the date setters and setAllMCObjectData can overwrite them afterwards. getMap and
 * the protected getBaseMap build the same new map on each call, so callers get a separate map
 * every time.
 */
package com.obvotix.core;

import com.obvotix.core.mcie2.types.MCUserInfo;
import com.obvotix.core.recording.mcie2.MCIMapRepresentable;
import com.obvotix.core.utility.TimeFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public abstract class MCBaseObject implements MCIMapRepresentable
{

	public static final String JSON_KEY_UNIQUE_ID = "UniqueID";
	public static final String JSON_KEY_CREATION_DATE = "CreationDate";
	public static final String JSON_KEY_MODIFICATION_DATE = "ModificationDate";
	public static final String JSON_KEY_TYPE = "Type";
	public static final String JSON_KEY_USER_INFO = "UserInfo";

	/**
	 * -1 means no date; the modification date stays -1 until setLastChangeDate or
	 * setAllMCObjectData assigns one, since neither constructor sets it.
	 */
	protected int mCreationDate = -1;
	protected int mModificationDate = -1;
	protected UUID mUniqueID = null;
	protected List<MCUserInfo> mUserInfoArray = null;
	protected String mType;

	/**
	 * Leaves mType null, so the map built later holds a null value under the Type key until
	 * setType is called.
	 */
	protected MCBaseObject()
	{

		this.mUniqueID = UUID.randomUUID();
		this.mCreationDate = TimeFormat.currentEpochSeconds();
		this.mUserInfoArray = new ArrayList<MCUserInfo>();
	}

	public MCBaseObject(String theType)
	{
		this.mUniqueID = UUID.randomUUID();
		this.mCreationDate = TimeFormat.currentEpochSeconds();
		this.mUserInfoArray = new ArrayList<MCUserInfo>();

		this.mType = theType;
	}

	public String getCanonicalUniqueID()
	{
		return this.mUniqueID.toString();
	}

	public UUID getUniqueID()
	{
		return this.mUniqueID;
	}

	/**
	 * A null argument keeps the current id; a string not in UUID form makes UUID.fromString throw
	 * IllegalArgumentException. Lowercasing uses the default locale.
	 */
	public void setUniqueID(String uniqueID)
	{
		if (null != uniqueID)
		{
			this.mUniqueID = UUID.fromString(uniqueID.toLowerCase(Locale.getDefault()));
		}

	}

	public void setCreationDate(int theCreationDate)
	{
		this.mCreationDate = theCreationDate;
	}

	public int getCreationDate()
	{
		return this.mCreationDate;
	}

	public void setLastChangeDate(int theLastModDate)
	{
		this.mModificationDate = theLastModDate;
	}

	public int getLastChangeDate()
	{
		return this.mModificationDate;
	}

	public void setType(String theType)
	{
		this.mType = theType;
	}

	public String getType()
	{
		return this.mType;
	}

	protected Map<Object, Object> getBaseMap()
	{
		return this.createMap();
	}

	@Override
	public Map<Object, Object> getMap()
	{
		return this.createMap();
	}

	/**
	 * Dates go in as boxed Integers, the id as its canonical string, and each user info as its own
	 * map; each getMap result from a user info must be a HashMap or the cast throws
	 * ClassCastException.
	 */
	private Map<Object, Object> createMap()
	{
		Map<Object, Object> baseMap = new HashMap<Object, Object>();

		baseMap.put(JSON_KEY_CREATION_DATE, this.mCreationDate);
		baseMap.put(JSON_KEY_MODIFICATION_DATE, this.mModificationDate);

		if (this.mUniqueID != null)
		{
			baseMap.put(JSON_KEY_UNIQUE_ID, this.mUniqueID.toString());
		}

		// The list is null only if setAllMCObjectData was given null; then the UserInfo key is
		// left out of the map entirely.
		if (this.mUserInfoArray != null)
		{
			ArrayList<HashMap> userInfoMapArray = new ArrayList<HashMap>();

			for (MCUserInfo userInfo : this.mUserInfoArray)
			{
				userInfoMapArray.add((HashMap) userInfo.getMap());
			}

			baseMap.put(JSON_KEY_USER_INFO, userInfoMapArray);
		}

		baseMap.put(JSON_KEY_TYPE, this.mType);

		return baseMap;
	}

	/**
	 * Add user information (name/value pair) to this object. Overwrite an existing entry, if the key is equal. If not an entry with this key,
	 * so add the user info.
	 * 
	 * @param mcUserInfo
	 *            user info (key/name pair) to add
	 */
	public void addMCUserInfo(MCUserInfo mcUserInfo)
	{
		// A stored entry with the same non-null key is removed and the new one appended, so
		// replacing moves that key to the end of the list; entries with a null key never match and
		// so are always appended as extra entries. Returning right after the add keeps the
		// iterator from being used on the changed list, which would throw
		// ConcurrentModificationException.
		if (null == this.mUserInfoArray)
		{
			return;
		}

		ListIterator<MCUserInfo> iterator = this.mUserInfoArray.listIterator();

		while (iterator.hasNext())
		{
			MCUserInfo mcUserInfoFromArr = iterator.next();

			if (null != mcUserInfoFromArr.mKey && null != mcUserInfo.mKey && mcUserInfoFromArr.mKey.equals(mcUserInfo.mKey))
			{
				iterator.remove();
				this.mUserInfoArray.add(mcUserInfo);
				return;
			}
		}

		this.mUserInfoArray.add(mcUserInfo);

	}

	/**
	 * Returns the first entry whose key equals the given one; a null key never matches, because
	 * entries with a null key are skipped and equals(null) is false.
	 */
	public MCUserInfo getMCUserInfo(String key)
	{
		if (null == this.mUserInfoArray)
		{
			return null;
		}

		ListIterator<MCUserInfo> iterator = this.mUserInfoArray.listIterator();

		while (iterator.hasNext())
		{
			MCUserInfo mcUserInfo = iterator.next();

			if (null != mcUserInfo.mKey && mcUserInfo.mKey.equals(key))
			{
				return mcUserInfo;
			}
		}

		return null;
	}

	/**
	 * Replaces every base field at once; the list is stored as given, not copied, so later changes
	 * to it show here. theUniqueID must be non-null and in UUID form, and unlike setUniqueID it is
	 * neither null-checked nor lowercased.
	 */
	public void setAllMCObjectData(int theCreationDate, int theLastModDate, String theUniqueID, String theType, List<MCUserInfo> theUserInfoArray)
	{
		this.mCreationDate = theCreationDate;
		this.mModificationDate = theLastModDate;
		this.mUniqueID = UUID.fromString(theUniqueID);
		this.mType = theType;
		this.mUserInfoArray = theUserInfoArray;
	}

}
