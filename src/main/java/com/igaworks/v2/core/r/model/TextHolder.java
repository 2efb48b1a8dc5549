/*
 * Record adding one text string to the inherited name and payload fields.
 */
package com.igaworks.v2.core.r.model;

public class TextHolder extends BaseRecord
{
   private String text;


   public TextHolder() {
   }

   public void setText(String text)
   {
      this.text = text;
   }

   public String getText()
   {
      return this.text;
   }
}
