/*
 * Holds a static table of 15 weighted, labelled slots, which the constructor creates and setEntry
 * fills. collectWeighted keeps slots with a nonzero weight and a non-empty label, sorts them with
 * ScoreComparator and sums their weights. pickWeighted then makes 40 weighted rolls and returns
 * each distinct entry in the order it was first picked. The constructor must run before setEntry.
 */
package com.ralrozo.an.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class WeightedPicker 
{
	public static WeightedEntry[] entries;
	public static int totalWeight;
	/**
	 * kind1 to kind14 hold 1 to 14, all within the 15 slots; slot 0 has no named constant.
	 */
	public static int kind1 = 1;
	public static int kind2 = 2;
	public static int kind3 = 3;
	public static int kind4 = 4;
	public static int kind5 = 5;
	public static int kind6 = 6;
	public static int kind7 = 7;
	public static int kind8 = 8;
	public static int kind9 = 9;
	public static int kind10 = 10;
	public static int kind11 = 11;
	public static int kind12 = 12;
	public static int kind13 = 13;
	public static int kind14 = 14;
	
	public WeightedPicker(Context context)
	{
		entries = new WeightedEntry[15];
		for (int i = 0; i < entries.length; i++)
		{
			entries[i] = new WeightedEntry();
			entries[i].weight = 0;
			entries[i].label = "";
		}
	}
	
	public static List<WeightedEntry> collectWeighted()
    {
		float res = 0;
		List<WeightedEntry> collectedObjects = new ArrayList<WeightedEntry>();
		
		// Returns null both before the constructor has run and, further down, when no slot
		// qualifies.
		if (entries == null) return null;
		
		for (int i = 0; i < entries.length; i++)
		{
			if (entries[i].weight != 0 && entries[i].label != null && !entries[i].label.isEmpty())
				collectedObjects.add(entries[i]);
		}
		
		
        //sort
        Collections.sort(collectedObjects, new ScoreComparator());

        for (WeightedEntry collectedObject : collectedObjects)
        {
            res += collectedObject.weight;
        }
        
        // An empty list would give a total of 0, and nextInt(0) throws.
        if (collectedObjects.size() == 0)
        	return null;
        
        return pickWeighted(res, collectedObjects);
    }

    public static List<WeightedEntry> pickWeighted(float weighted, List<WeightedEntry> collectedObjects)
    {
        List<WeightedEntry> results = new ArrayList<WeightedEntry>();
        
        int count = 0;
        // Weights are truncated to int: 3.7 and 1.2 give a total of 4, with steps of 3 and 1. A
        // total below 1 makes nextInt throw IllegalArgumentException.
        int w = (int)weighted;
        Random randomizer = new Random();
        while (count < 40)
        {
            int rnd = randomizer.nextInt(w);
            int acc = 0;
            for (int i = 0; i < collectedObjects.size(); i++)
            {
                // With weights 5, 3 and 2 and a roll of 6, acc reaches 5 and then 8, so the second
                // entry is chosen. If it is already picked, the third is chosen instead. If the
                // last entry is already picked, the roll adds nothing.
                acc += (int)collectedObjects.get(i).weight;
                // first entry past the roll that is not picked yet, no repeats
                if (rnd < acc && !results.contains(collectedObjects.get(i)))
                {
                    results.add(collectedObjects.get(i));
                    break;
                }
            }
            count++;
        }
        
        return results;
    }
   
	/**
	 * index must be between 0 and 14, or the array access throws.
	 */
	public static void setEntry(int index, String item, float value)
	{
		entries[index].weight = value;
		entries[index].label = item;		
	}
}
