/*
 * Mutable record adding an int array of ids and string arrays of names and tags; setters store the
 * given array references and getters hand those same references back.
 */
package com.igaworks.v2.core.r.model;

public class ListHolder extends BaseRecord
{
   private int[] ids;
   private String[] names;
   private String[] tags;


   public ListHolder()
   {
   }

   public void setIds(int[] ids)
   {
      this.ids = ids;
   }

   public void setNames(String[] names)
   {
      this.names = names;
   }

   public String[] getTags() {
      return this.tags;
   }


   public int[] getIds()
   {
      return this.ids;
   }

   public String[] getNames()
   {
      return this.names;
   }

   public void setTags(String[] tags) {
      this.tags = tags;
   }
}
