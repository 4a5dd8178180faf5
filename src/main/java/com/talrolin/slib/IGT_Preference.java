/*
 * Keeps values in the private "scrPref" preferences as strings, storing numbers in base 29 with
 * the least significant digit first. Digits come from key, and letters can stand for values above
 * 9. Each getter writes the default back, encoded, when its key is missing, and otherwise decodes
 * what is stored. The int-tag methods add the prefix "scr" to the key, or "scrB" for booleans,
 * while the String-tag methods use the tag as the key. Setters commit only when isCommit is true;
 * commitEditor commits and, when preferenceListener is non-null, passes the preferences to its
 * backup method.
 */
package com.talrolin.slib;

import android.content.Context;
import android.content.SharedPreferences;

public class IGT_Preference
{

	private SharedPreferences scorePrefrence;
	private SharedPreferences.Editor scoreEditor;
	
	public static interface PreferenceListener
	{
		public void backup(SharedPreferences scorePref);
	}
	
	/**
	 * 10 when the constructor found no "Exist" entry and created it, and 0 otherwise.
	 */
	private int isNew=0;
	
	private static PreferenceListener preferenceListener;
	
	public IGT_Preference(Context mContext)
	{
		isNew=0;
		setPackageName(mContext);
	}
	
	private void setPackageName(Context context1) 
	{
		
		scorePrefrence = context1.getSharedPreferences("scrPref", Context.MODE_PRIVATE);
		scoreEditor = scorePrefrence.edit();
		
		// A missing "Exist" entry marks a fresh store; the marker is written at once, so only the
		// first construction sees isNew as 10.
		if (scorePrefrence.getInt("Exist", -1) == -1)
		{
			isNew = 10;
			scoreEditor.putInt("Exist", 110);
			scoreEditor.commit();
		} else
		{
			isNew = 0;
		}
		
	}
	
	String key="0123456789abcdefghijklmnopqrstuvwxyz";
	
	/**
	 * Takes repeated remainders by 29, lowest first, then appends the quotient that is left.
	 * Example: 100 gives remainder 13, which is 'd', and leaves 3, so the result is "d3"; 0 gives
	 * "0". A negative number gets a "-" in front.
	 */
	private String customIntEncoding( int number) 
	{
		int temp,base;
		String strEnc="";
		base=29;

		if(number<0)
		{
			strEnc="-";
			number=Math.abs(number);
		}
		if (number >= 0)
		{
			do
			{
				temp = number % base;
				number /= base;
				strEnc=strEnc+ key.charAt(temp);
			}
			while(number > base);

			if(number>0)
				strEnc=strEnc+key.charAt(number);
		}

		return strEnc;
	}

	/**
	 * When the text of the number contains a ".", only the whole part is encoded and the fraction
	 * digits are kept as text. Example: 12.5 becomes "c.5".
	 */
	private String customDoubleEncoding(double number)
	{
		int temp;
		double base;
		String strEnc="";
		base=29;

		if(number<0)
		{
			strEnc="-";
			number=Math.abs(number);
		}

		if((number+"").contains("."))
		{
			//Double Value
			String strNumber=number+"";

			String strDec=strNumber.substring(0,strNumber.indexOf("."));
			String strFrac=strNumber.substring(strNumber.indexOf(".")+1, strNumber.length());

			strEnc=strEnc+customIntEncoding(Integer.parseInt(strDec))+"."+strFrac;
		}
		else
		{
			//Integer Value
			if (number >= 0)
			{
				do
				{
					double temp1=(double)number;
					temp = (int)(temp1%base);
	
					number/=base;
					strEnc=strEnc+ key.charAt(temp);
				}
				while(number > base);
	
				if(number>0)
					strEnc=strEnc+key.charAt((int)number);
			}
		}

		return strEnc;
	}   

	/**
	 * Reverses the encodings: a letter stands for its code minus 97 plus 10, and the digit at
	 * position i is multiplied by 29 to the power i. Example: "d3" is 13 + 3*29 = 100, and "c.5"
	 * is read back as 12.5.
	 */
	private double customDoubleDecoding(String strEnc)
	{
		int temp, num,sign;
		double base;
		base=29;
		double Value=0;
		if(strEnc.startsWith("-"))
		{
			sign=1;
			strEnc=strEnc.substring(1);
		} 
		else
			sign=0;

		int encLength=strEnc.length();
		if(strEnc.contains("."))
		{
			String strNumber=strEnc+"";

			String strDec=strNumber.substring(0,strNumber.indexOf("."));
			String strFrac=strNumber.substring(strNumber.indexOf(".")+1, strNumber.length());

			strDec=""+customIntDecoding(strDec);        	

			strDec=strDec+"."+strFrac;
			Value=Double.parseDouble(strDec);
		}
		else
			for(int index=0;index<encLength;index++)
			{
				if(!Character.isDigit(strEnc.charAt( index)))
				{
					temp=97;
					temp=(strEnc.charAt( index)-temp)+10;
					// The running sum is cast to int at each step, so this branch keeps no
					// fractional part.
					Value=(int)(Value+temp*(Math.pow(29, index)));
				}
				else
				{
					num=Integer.parseInt(""+strEnc.charAt( index));
					Value=(int)(Value+num*(Math.pow(29, index)));
				}
			}
		if(sign==1)
			Value=-Value;

		return Value;
	}  

	private String customLongEncoding( long number) 
	{
		int temp,base;
		String strEnc="";
		base=29;

		if(number<0)
		{
			strEnc="-";
			number=Math.abs(number);
		}
		if (number >= 0)
		{
			do
			{
				temp = (int)(number % base);
				number /= base;
				strEnc = strEnc+key.charAt(temp);
			}
			while(number > base);

			if(number>0)
				strEnc = strEnc+key.charAt((int)number);
		}

		return strEnc;
	}

	/**
	 * Same digit rules as customDoubleDecoding, but the sum is kept in a long.
	 */
	private long customLongDecoding(String strEnc)
	{
		int temp, num,sign;
		long base;
		base=29;
		long Value=0;
		if(strEnc.startsWith("-"))
		{
			sign=1;
			strEnc=strEnc.substring(1);
		} 
		else
			sign=0;

		int encLength=strEnc.length();
		for(int index=0;index<encLength;index++)
		{
			if(!Character.isDigit(strEnc.charAt( index)))
			{
				temp=97;
				temp=(strEnc.charAt( index)-temp)+10;
				Value+=(long)(temp*(Math.pow(29, index)));
			}
			else
			{
				num=Integer.parseInt(""+strEnc.charAt( index));
				Value+=(long)(num*(Math.pow(29, index)));
			}
		}
		if(sign==1)
			Value=-Value;

		return Value;
	}

	private int customIntDecoding(String strEnc)
	{
		int temp, num,sign;
		int base;
		base=29;
		int Value=0;
		if(strEnc.startsWith("-"))
		{
			sign=1;
			strEnc=strEnc.substring(1);
		} 
		else
			sign=0;

		int encLength=strEnc.length();

		for(int index=0;index<encLength;index++)
		{
			if(!Character.isDigit(strEnc.charAt( index)))
			{
				temp=97;
				temp=(strEnc.charAt( index)-temp)+10;
				Value=(int)(Value+temp*(Math.pow(29, index)));
			}
			else
			{
				num=Integer.parseInt(""+strEnc.charAt( index));
				Value=(int)(Value+num*(Math.pow(29, index)));
			}
		}
		if(sign==1)
			Value=-Value;

		return Value;
	}

	/**
	 * Stored under "scr" plus the tag; the shared editor holds the change until a commit.
	 */
	public void setInt(int tag1, int value, boolean isCommit) 
	 {
		 String temp = customIntEncoding(value);
		 scoreEditor.putString("scr"+tag1, temp);
		 if(isCommit)	scoreEditor .commit();
	 }
	
	 public void setDouble(int tag1, double value, boolean isCommit) 
	 {
		 String temp = customDoubleEncoding(value);
		 scoreEditor.putString("scr"+tag1, temp);
		 if(isCommit)	scoreEditor .commit();
	 }
	 
	 public void setString(int tag1, String value, boolean isCommit) 
	 {
		 // Non-ASCII characters are removed and whitespace is trimmed; the string is stored
		 // without encoding.
		 value=value.replaceAll("[^\\p{ASCII}]", "").trim();
		 scoreEditor.putString("scr"+tag1, value);
		 if(isCommit)	scoreEditor .commit();
	 }
	 
	 /**
	  * Stored as the encoded 0 or 1, which is "0" or "1", under "scrB" plus the tag.
	  */
	 public void setBoolean(int tag1, boolean value, boolean isCommit)
	 {
		 int value1 = 0;
		 if(value)
			 value1 = 1;
		 
		 String temp = customIntEncoding(value1);
		 
		 scoreEditor.putString("scrB"+tag1, temp);
		 
		 if(isCommit)	scoreEditor .commit();
	 }
	 
	 public void commitEditor()
	 {
		 scoreEditor .commit();
		 
		 if(preferenceListener!=null)
			 preferenceListener.backup(scorePrefrence);
	 }
	 
	 public double getDouble(int tag1, double defValue,boolean isCommit)
	 {
		 String temp="";
		 
		 // The "Null" sentinel is compared ignoring case, so a stored value of "null" is also
		 // treated as missing.
		 temp=	scorePrefrence.getString("scr" + tag1, "Null");
			
		 
		 if(temp.equalsIgnoreCase("Null"))
		 {
			 // On a miss, the default is written back so that the next read finds it, and it is
			 // returned unchanged.
			 temp = customDoubleEncoding(defValue);
			 scoreEditor.putString("scr"+tag1, temp);
			 if(isCommit)	scoreEditor .commit();
		 }
		 else
		 {
			 defValue = customDoubleDecoding(temp);
		 }
		 
		 return defValue;
	 }
	 
	 public boolean getBoolean(int tag1, boolean defValue,boolean isCommit)
	 {
		 String temp="";
		 temp=	scorePrefrence.getString("scrB" + tag1, "Null");
		 
		 if(temp.equalsIgnoreCase("Null"))
		 {
			 int defValue1 = 0;
			 
			 if(defValue)
				 defValue1 = 1;
			 
			 temp = customIntEncoding(defValue1);
			 
			 scoreEditor.putString("scrB"+tag1, temp);
			 if(isCommit)	scoreEditor .commit();
		 }
		 else
		 {
			 int defValue1 = 0;
			 
			 // Any stored value other than 1 reads as false.
			 if(customIntDecoding(temp)==1)
				 defValue1 = 1;
			 
			  if(defValue1==1)
		 			defValue= true;
		 		else
		 			defValue = false;
		 }
		 return defValue;
	 }
	
	 /**
	  * Unlike setInt(int, …), the tag is used as the key with no prefix.
	  */
	 public int getInt(String tag, int defValue,boolean isCommit) 
	 {
		 String temp="";
		 temp=	scorePrefrence.getString(tag, "Null");
		 if(temp.equalsIgnoreCase("Null"))
		 {
			 temp = customIntEncoding(defValue);
			 scoreEditor.putString(tag, temp);
			 if(isCommit)	scoreEditor .commit();
		 }
		 else
		 {
			 defValue = customIntDecoding(temp);
		 }
		 
		
		 return defValue;
	 }
	 
	 public long getLong(String tag, long defValue, boolean isCommit) 
	 {
		 String temp="";
		 temp=	scorePrefrence.getString(tag, "Null");
		 if(temp.equalsIgnoreCase("Null"))
		 {
			 temp = customLongEncoding(defValue);
			 scoreEditor.putString(tag, temp);
			 if(isCommit)	scoreEditor .commit();
		 }
		 else
		 {
			 defValue = customLongDecoding(temp);
		 }
		 
		
		 return defValue;
	 }
	 
	 /**
	  * Reads the same "0"/"1" form as getBoolean(int, …), but under the raw tag.
	  */
	 public boolean getBoolean(String tag, boolean defValue,boolean isCommit)
	 {
		 String temp="";
		 temp=	scorePrefrence.getString(tag, "Null");
		
		 if(temp.equalsIgnoreCase("Null"))
		 {
			 int defValue1 = 0;
			 
			 if(defValue)
				 defValue1 = 1;
			 
			 temp = customIntEncoding(defValue1);
			 
			 scoreEditor.putString(tag, temp);
			 if(isCommit)	scoreEditor .commit();
		 }
		 else
		 {
			 int defValue1 = 0;
			 
			 if(customIntDecoding(temp)==1)
				 defValue1 = 1;
			 
			  if(defValue1==1)
		 			defValue= true;
		 		else
		 			defValue = false;
		 }
		 
		return defValue;
	 }
	 
	 public void setInt(String tag, int value, boolean isCommit) 
	 {
		 String temp = customIntEncoding(value);
		 scoreEditor.putString(tag, temp);
		 if(isCommit)	scoreEditor .commit();
	 }
	 
	 public void setLong(String tag, long value, boolean isCommit) 
	 {
		 String temp = customLongEncoding(value);
		 scoreEditor.putString(tag, temp);
		 if(isCommit)	scoreEditor .commit();
	 }
	 
	 public void setBoolean(String tag, boolean value, boolean isCommit)
	 {
		 int value1 = 0;
		 if(value)
			 value1 = 1;
		 
		 String temp = customIntEncoding(value1);
		 
		 scoreEditor.putString(tag, temp);
		 
		 if(isCommit)	scoreEditor .commit();
	 }
}
