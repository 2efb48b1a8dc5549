/*
 * Mutable record adding an int status, a title and a url to the inherited name and payload; fields
 * stay null or zero until their setters run, and no input is checked.
 */
package com.igaworks.v2.core.r.model;

public class LinkRecord extends BaseRecord
{
   private int status;
   private String title;
   private String url;


   public LinkRecord() {
   }
   
   public void setStatus(int status)
   {
      this.status = status;
   }

   public void setUrl(String url)
   {
      this.url = url;
   }

   public void setTitle(String title)
   {
      this.title = title;
   }



   public int getStatus()
   {
      return this.status;
   }

   public String getTitle()
   {
      return this.title;
   }

   public String getUrl()
   {
      return this.url;
   }
}
