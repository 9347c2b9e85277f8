/*
 * Orders AppInfo entries by a configured list of package-name prefixes, falling back to label
 * order when two apps share a position. loadPrefixes must run first: it chooses a string-array
 * resource from the build product and DMB support and fills a static list shared by every
 * instance. Before that call the list is empty, so every app gets index 0 and the order is by
 * label alone.
 */
package com.gardenor.home2d;

import android.content.Context;
import com.gardenor.home2d.vendor.PackageParser;

import java.util.ArrayList;
import java.util.Comparator;

class AppOrderComparator implements Comparator {
    private static final ArrayList<String> prefixes = new ArrayList<String>();

    public static void loadPrefixes(Context context){
        prefixes.clear();

        // Bits: 1, 2 or 4 for the matched product, 8 for DMB support. For example, product
        // "D3_EUROPE" with DMB gives 1 | 8 = 9.
        byte configToLoad = 0;
        if (android.os.Build.PRODUCT.equals("D3_EUROPE")) {
            configToLoad |= 1;      
        } 
        else if (android.os.Build.PRODUCT.equals("D3_US")) {
            configToLoad |= 2;      
        }
		else if (android.os.Build.PRODUCT.equals("D3_NOT_EUROPE")) {
            configToLoad |= 4;      
		}

        if(PackageParser.isDMBSupported()) {
            configToLoad |= 8;
        }
        int arrayToUse;
                
        // Only 8 (DMB, no listed product) selects the Korea array and only 0 selects the Europe
        // array; every other value, 9 included, falls to the USA array.
        switch(configToLoad) {
            case 8  : arrayToUse = R.array.app_order_korea; break;
            case 0  : arrayToUse = R.array.app_order_europe; break;
            case 2  :          
            case 1  :          
            case 4  : 
            case 6  :
            default : arrayToUse = R.array.app_order_usa; break;
        }    
        
        String[] strings = context.getResources().getStringArray(arrayToUse);
        
        for (String string : strings) {
        	prefixes.add(string);
        }
    }
    
    public final int compare(final Object obj1, final Object obj2) {
    	return compareApps((AppInfo)obj1, (AppInfo)obj2);
    }
	
	// Index of the first prefix the package name starts with; unmatched packages sort last
	public int getPrefixIndex(String packageName) {
		for (String string : prefixes) {
		    if (packageName.startsWith(string)) {
		        return prefixes.indexOf(string);        
		    }
		}    
		// With prefixes ["a", "b"], "b.x" gets 1 and "c.y" gets 2, so it sorts after every matched
		// app.
		return prefixes.size();
	}
    
    public final int compareApps(final AppInfo first, final AppInfo second) {
    	final String firstPackageName = first.intent.getComponent().getPackageName();
    	final String secondPackageName = second.intent.getComponent().getPackageName();
    	final int firstPrefixIndex = getPrefixIndex(firstPackageName);
    	final int secondPrefixIndex = getPrefixIndex(secondPackageName);
    	
        if( (firstPrefixIndex) < (secondPrefixIndex)) {
            return -1;
        }
        else if( (firstPrefixIndex) > (secondPrefixIndex)) {
            return 1;
        }
        else {
            // Same prefix index, or both unmatched: order by title through the model's label
            // comparator.
            return LauncherModel.labelComparator.compare(first.title.toString(), second.title.toString());
        }        
    }
    
}
