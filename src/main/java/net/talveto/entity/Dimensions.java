/*
 * A mutable width and height pair: both start at zero, and the setters store any int without
 * checks.
 */
package net.talveto.entity;

public final class Dimensions {
   private int width;
   private int height = 0;

   public Dimensions() {
      this.width = 0;
   }

   public final int getWidth() {
      return this.width;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void setHeight(int height) {
      this.height = height;
   }
}
