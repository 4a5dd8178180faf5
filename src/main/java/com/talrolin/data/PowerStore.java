package com.talrolin.data;

import android.content.Context;
import android.content.SharedPreferences;

public class PowerStore{

protected boolean initialized = false;
	
	SharedPreferences prefs;	
	SharedPreferences.Editor editor;
	Context context;
	
        String packageName = "";
		
	private boolean pendingCommit = false;
        String alphabet = "0123456789abcdefghijklmnopqrstuvwxyz";

        public PowerStore() {
    }

    public PowerStore(Context con) {
        init(con);
    }

    /** call init() after creating this obj to save a pref instance
     * 
     * @param con
     */
    public void init(Context con){
        packageName = con.getPackageName();
        context = con;
        prefs = context.getSharedPreferences("Power_Pref", Context.MODE_PRIVATE);
        editor = prefs.edit();
        pendingCommit = false;
    }

    private String formatBase29(int number) {
        String result = "";

        if(number < 0){
            result = "-";
            number = Math.abs(number);
        }
        if (number >= 0 ) {
            do {
                int remainder = number % 29;
                number = number / 29;
                result += alphabet.charAt(remainder);
            } while(number > 29);
            if (number > 0)
                result += alphabet.charAt(number);
        }
        return result;
    }

    private int parseBase29(String operand) {
        boolean negative = operand.startsWith("-");
        if (negative) operand = operand.substring(1);
        int len = operand.length();
        int value = 0;
        for (int j = 0; j < len; j++) {
            if(!Character.isDigit(operand.charAt(j))){
                value = (int)(value + ((int)(operand.charAt(j)-'a')+10)*Math.pow(29,j));
            }else{
                value = (int)(value + (Integer.parseInt(""+operand.charAt(j)))*Math.pow(29,j));
            }
        }
        return ( negative ? -value : value);
    }

    /**
	 * read stored remaining power state
	 * @return remaining power, <b>defaults to -1<b>
	 */			
	public int getRemaining(int power){
            String im = prefs.getString("pwrrem"+power, "Null");
            if(!im.equalsIgnoreCase("Null")){
                return parseBase29(im);
            }else{
                return -1;
            }
	}

	/** store the remaining power of a slot
	 * 
	 * @param remaining
	 */
	private void storeRemaining(int power, int remaining){		
            String pwr = formatBase29(remaining);
		editor.putString("pwrrem"+power, pwr);	
		editor.commit();		
	}

	
	 /**
	 * read stored purchase state
	 * <br><br><b>defaults to -1<b>
	 */
	protected int getPurchased(int n){
            String im = prefs.getString("pwrpur"+n, "Null");
            if(!im.equalsIgnoreCase("Null")){
                return parseBase29(im);
            }else{
                return -1;
            }
	}	
		
	/**
	 * Store purchased state
	 */	
	protected void storePurchased(int n, int value){ 
		//still allow value to be any integer
            String pwr = formatBase29(value);
	    editor.putString("pwrpur"+n, pwr);
	    editor.commit();
	}
        
    /** getRemaining(), add amount to this, storeRemaining after going thru
     * init() once
     * 
     * @param power
     * @param newamount
     */
    public void addRemaining(int power, int newamount){
        int r = getRemaining(power);
        if(!prefs.contains("pwrrem"+power)) r = 0;
        storeRemaining(power, r+newamount);
    }

    /** set a slot's remaining power if none is stored yet,
     * the change is committed by commitPending()
     * 
     * @param power
     * @param newamount
     */
    public void initRemaining(int power, int newamount){
        String im = prefs.getString("pwrrem"+power, "Null");
        if(im.equalsIgnoreCase("Null")){
            im = formatBase29(newamount);
	    editor.putString("pwrrem"+power, im);
            pendingCommit = true;
        }
    }

    public void commitPending(){
        if(pendingCommit)
	    editor.commit();
    }
}
