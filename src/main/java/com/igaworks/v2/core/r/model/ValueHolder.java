/*
 * Mutable record adding a count, key, label and value to the inherited name and payload; each
 * field is set independently with no validation, so count stays 0 and the strings null until set.
 */
package com.igaworks.v2.core.r.model;

public class ValueHolder extends BaseRecord
{
   private int count;
   private String key;
   private String label;
   private String value;


   public ValueHolder() {
   }

   public void setCount(int count)
   {
      this.count = count;
   }

   public void setLabel(String label)
   {
      this.label = label;
   }

   public void setKey(String key)
   {
      this.key = key;
   }

   public void setValue(String value)
   {
      this.value = value;
   }

   public String getKey()
   {
      return key;
   }

   public String getValue()
   {
      return value;
   }

   public String getLabel()
   {
      return label;
   }

   public int getCount()
   {
      return count;
   }
}
