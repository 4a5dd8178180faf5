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
		 // The double cast keeps millisecond epoch sizes exact, so close timestamps stay
		 // distinct.
		 Double l = (double) lhs.timestamp;
		 Double r = (double)rhs.timestamp;
	     return r.compareTo(l);
	 }
}
