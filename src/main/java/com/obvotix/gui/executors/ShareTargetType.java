/*
 * Share targets, each holding a package-name string that getPackageName returns.
 */
package com.obvotix.gui.executors;

enum ShareTargetType
{
   BLUETOOTH("android.bluetooth"),
   YOUTUBE("android.youtube");

   /**
    * Set once for each constant by the constructor.
    */
   private String packageName;


   private ShareTargetType(String packageName) {
      this.packageName = packageName;
   }

   public final String getPackageName() {
      return this.packageName;
   }
}
