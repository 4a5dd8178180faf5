package com.ralrozo.facebook;

import java.util.Comparator;

/**
 * Orders RequestItem entries newest first by timestamp.
 */
public class RequestComparator implements Comparator<Object>
{

	@Override
	public int compare(Object lhs, Object rhs)
	{
		RequestItem r = (RequestItem) lhs;
		RequestItem r2 = (RequestItem) rhs;
		
		return compareByTimestamp(r, r2);
	}
	
	 public int compareByTimestamp(RequestItem lhs, RequestItem rhs) {
		 // The float cast loses precision at millisecond epoch sizes, so close timestamps can
		 // compare as equal.
		 Float l = (float) lhs.timestamp;
		 Float r = (float)rhs.timestamp;
	     return r.compareTo(l);
	 }
}
