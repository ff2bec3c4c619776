/*
 * Maps each datatransport Priority to a fixed integer code and back: DEFAULT is 0, VERY_LOW is 1,
 * HIGHEST is 2. The static block fills the forward HashMap first and then builds the SparseArray
 * from it, so the two lookups always agree.
 */
package app.priority;


import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import com.google.android.datatransport.Priority;

public abstract class PriorityMapping {
  public static final HashMap valueByPriority = new HashMap<>();
  public static final SparseArray priorityByValue;
  
  static {
    valueByPriority.put(Priority.DEFAULT, Integer.valueOf(0));
    valueByPriority.put(Priority.VERY_LOW, Integer.valueOf(1));
    valueByPriority.put(Priority.HIGHEST, Integer.valueOf(2));
    priorityByValue = new SparseArray();
    // HashMap key order is unspecified, so codes may arrive unsorted; SparseArray.append still
    // stores them correctly, just without its fast path for ascending keys.
    for (Priority priority : (Set<Priority>) valueByPriority.keySet())
      priorityByValue.append(((Integer)valueByPriority.get(priority)).intValue(), priority); 
  }
  
  public static int getPriorityValue(Priority priority) {
    Integer integer = (Integer)valueByPriority.get(priority);
    if (integer != null)
      return integer.intValue(); 
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("PriorityMapping is missing known Priority value ");
    stringBuilder.append(priority);
    throw new IllegalStateException(stringBuilder.toString());
  }
  
  /**
   * For example, 2 yields HIGHEST, while 3 or -1 throws.
   */
  public static Priority getPriority(int value) {
    Priority priority = (Priority)priorityByValue.get(value);
    if (priority != null)
      return priority; 
    throw new IllegalArgumentException("Unknown Priority for value " + value);
  }
}
