package com.obvotix.core.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.explaineverything.R;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Collection of device utility methods, getters, setters and such.
 * 
 */
@SuppressLint("DefaultLocale")
public final class DeviceUtils
{

    // =============================================================================================
    //
    // Class methods
    //
    // =============================================================================================

    /**
     * Get the device ID (Android Identifier)
     * 
     * @param context Context - parent application context
     */
    @SuppressWarnings("unused")
    private static String getDeviceId2 (Context context)
    {
        // Returns whatever TelephonyManager reports as the device ID, with no fallback.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * Get the WiFi MAC address of the device
     * 
     * @param context Context - parent application context
     */
    @SuppressWarnings("unused")
    private static String  getWifiMacAddress (Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Get the Bluetooth MAC address of the device
     */
    private static String getBluetoothAddress () 
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns null when the device has no Bluetooth adapter, so callers must accept null.
        return (bluetoothAdapter != null) ? bluetoothAdapter.getAddress() : null;
    }

    /**
     * Get the signature of the device
     */
    private static String getDeviceSignature ()
    {
        // A fixed "35" prefix, then one digit per Build field: that field's length mod 10. The
        // result is always 12 characters. A BRAND of "google" (6 characters) adds 6; a
        // 12-character field adds 2.
        String deviceSignature = "35" +
            (Build.BOARD.length() % 10) +
            (Build.BRAND.length() % 10) +
            (Build.CPU_ABI.length() % 10) +
            (Build.DEVICE.length() % 10) +
            (Build.MANUFACTURER.length() % 10) +
            (Build.MODEL.length() % 10) +
            (Build.PRODUCT.length() % 10) +
            (Build.TAGS.length() % 10) +
            (Build.TYPE.length() % 10) +
            (Build.USER.length() % 10);
        return deviceSignature;
    }

    /**
    * Get the debug build information
    */
    public static String getDebugInformation (Context context)
    {
        String info = "";

        info += "\nDebug information:";
        // The version part reads "null" when getAppVersion cannot resolve the package.
        info += "\nEE4A " + getAppVersion (context) + "; Android: " + Build.VERSION.RELEASE + "; API " + String.valueOf(Build.VERSION.SDK_INT);
        info += "\n";

        info += "Build: " + Build.BOARD + 
                "; BRAND: " + Build.BRAND + 
                "; CPU_ABI: " + Build.CPU_ABI;
        info += "\nDEVICE: " + Build.DEVICE +
                "; DISPLAY: " + Build.DISPLAY + 
                "; MANUFACTURER: " + Build.MANUFACTURER;
        info += "\nMODEL: " + Build.MODEL + 
                "; PRODUCT: " + Build.PRODUCT + 
                "; TAGS: " + Build.TAGS + 
                "; TYPE: " + Build.TYPE;
        info += "\nUSER: " + Build.USER;
        info += "\n";

        // The hash reads "null" when no Google account is on the device. The drawing info follows
        // the hash with no separator.
        Account[] googleAccount = ((AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE)).getAccountsByType("com.google");
        info += "HID: " + (googleAccount.length > 0 ? DeviceUtils.computeAccountHash (context) : null);
        info += ExplainFiles.getCurrentName();
        info += "\n-----------------------------------------------------------------------------------\n\n";

        return info;
    }

    /**
     * Get the application version
     * 
     * @param context Context - parent application context
     */
    public static String getAppVersion (Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        // Stays null when the package manager is missing or the app's own package is not found.
        String packageVersion = null;
        if (packageManager != null) 
        {
            try
            {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                packageVersion = packageInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }
        return packageVersion;
    }

    /**
     * Get the hash value of the account
     *  
     * @param context Context
     * @return String
     */
    public static String getAccountHash (Context context)
    {
        return DeviceUtils.computeAccountHash (context);        
    }

    /**
     * Compute the device hash
     * 
     * @param context Context
     * 
     * @return String
     */
    private static String getDeviceHash (Context context)
    {
        // Parts are appended in this order: Bluetooth address, device ID, signature, Wi-Fi MAC.
        // Changing the order changes every resulting hash.
        StringBuilder deviceInfo = new StringBuilder();

        String bluetoothAddress = getBluetoothAddress ();
        // StringBuilder appends a null value as the text "null" rather than skipping it. The same
        // holds for the device ID and MAC below.
        deviceInfo.append(bluetoothAddress);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        deviceInfo.append(deviceId);
        
        String deviceSignature = getDeviceSignature ();
        deviceInfo.append(deviceSignature);   
        
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo   wifiInfo     = wifiManager.getConnectionInfo();
        String     macAddress   = wifiInfo.getMacAddress();
        deviceInfo.append(macAddress);

        String deviceHash   = null;
        String deviceString = deviceInfo.toString();

        MessageDigest messageDigest = null;
        try 
        {
            messageDigest = MessageDigest.getInstance ("MD5");
        } 
        catch (NoSuchAlgorithmException e) 
        {
            // Returns null only if the platform has no MD5 provider.
            return deviceHash;
        }

        messageDigest.update(deviceString.getBytes(), 0, deviceString.length());
        byte[] md5Hash       = messageDigest.digest();
        String deviceIdHash  = new String();
        int i;
        // Each of the 16 digest bytes becomes two hex digits, 32 characters in total.
        for (i = 0; i < md5Hash.length; i++)
        {
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 ("ff"). Values
            // 0..15 get a leading zero, so 10 gives "0a" rather than "a".
            int x = md5Hash[i] & 0xff;
            if (x <= 15) 
            {
                deviceIdHash += "0";
            }
            deviceIdHash += Integer.toHexString(x);
        }
                
        // Upper-casing turns "0a" into "0A", so the result is 32 characters of 0-9 and A-F.
        deviceHash = deviceIdHash.toUpperCase();
        return deviceHash;
    }

    /**
     * Get the account Id
     * 
     * @param context Context
     * 
     * @return String
     */
    private static String getAccountId (Context context)
    {
        // Get account manager.
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] googleAccount = accountManager.getAccountsByType("com.google");
        // Only the first Google account is used. With no account this stays null and the split
        // below throws. The name also needs an "@", or name[1] throws.
        String accountName = null;
        if (googleAccount.length > 0) 
        {
            accountName = googleAccount[0].name;
        }
                
        // Split username and domain
        String name[] = accountName.split("@");
        String userName = name[0];
        userName = userName.replace (".", "");
        String domainName = name[1];
        
        // Create account ID by concatenating username and domain
        String accountId = userName + "@" + domainName;

        return accountId;
    }

    /**
     * Compute an account access hash
     * 
     * @param context Context
     * 
     * @return String
     */
    private static String computeAccountHash (Context context)
    {
        // Get account manager.
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] googleAccount = accountManager.getAccountsByType("com.google");
        // Only the first Google account is used. With no account this stays null and the split
        // below throws. The name also needs an "@", or name[1] throws.
        String accountName = null;
        if (googleAccount.length > 0)
        {
            accountName = googleAccount[0].name;
        }

        // Split username and domain
        String name[] = accountName.split("@");
        String userName = name[0];
        userName = userName.replace (".", "");
        String domainName = name[1];

        // Create account ID by concatenating username and domain
        String accountId = userName + "@" + domainName;

        String accountHash  = null;
        String accountIdHashable = accountId;

        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance ("MD5");
        } 
        catch (NoSuchAlgorithmException e)
        {
            // Returns null only if the platform has no MD5 provider.
            return accountHash;
        }

        messageDigest.update(accountIdHashable.getBytes(), 0, accountIdHashable.length());
        byte[] md5Hash       = messageDigest.digest();
        String accountIdHash  = new String();
        int i;
        for (i = 0; i < md5Hash.length; i++)
        {
            // Same encoding as the device hash: two hex digits per byte, zero-padded, 32
            // characters in all.
            int x = md5Hash[i] & 0xff;
            if (x <= 15)
            {
                accountIdHash += "0";
            }
            accountIdHash += Integer.toHexString(x);
        }

        accountHash = accountIdHash.toUpperCase();
        return accountHash;
    }

    /**
     * Get the devices ip address
     */
    public static String getIpAddress2 (Context context)
    {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ipAddress = null;
        try 
        {
            // On little-endian hosts the bytes are reversed. For example, 0x0501A8C0 becomes
            // 0xC0A80105, which toByteArray yields as C0 A8 01 05 and prints as 192.168.1.5.
            int ip = wm.getConnectionInfo().getIpAddress();
            // Convert little-endian to big-endian if needed
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN))
            {
                ip = Integer.reverseBytes(ip);
            }
            byte[] ipByteArray = BigInteger.valueOf(ip).toByteArray();
            ipAddress = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } 
        catch (UnknownHostException ex) 
        {
        }
        // Null when InetAddress rejects the byte array.
        return ipAddress;
    }

    /**
     * Get the display metrics
     *
     * @param context Context - parent application context
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        // Null for a null context.
        return (context != null) ? context.getResources().getDisplayMetrics() : null;
    }

    /**
     * Get the real display metrics where available
     *
     * @param activity Activity
     */
    @SuppressLint("NewApi")
    public static DisplayMetrics getRealDisplayMetrics(Activity activity)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // getRealMetrics includes the areas taken by system bars. getMetrics, used below
            // KITKAT, excludes them, so the two branches can report different sizes on the same
            // screen.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        else
        {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    // =============================================================================================
    //
    // Members
    //
    // =============================================================================================

    /** Is device a tablet? */
    private static boolean tablet;

    /** The device orientation */
    public static int orientation = Configuration.ORIENTATION_PORTRAIT;


    // =============================================================================================
    //
    // Accessors
    //
    // =============================================================================================

    /**
     * Loads the flag to indicate if the device is tablet oriented.
     */
    public static void loadTabletFlag (Context context)
    {
        // tablet stays false until this method or setTablet runs. The value comes from a resource,
        // so it follows the resource configuration in effect.
        tablet = context.getResources().getBoolean(R.bool.is_tablet);
    }

    /**
     * Sets the flag to indicate whether the device is a tablet
     * 
     * @param isTablet Boolean
     */
    public static void setTablet (Boolean isTablet)
    {
        // A null Boolean throws NullPointerException when unboxed.
        DeviceUtils.tablet = isTablet;
    }

    /**
     * Updates the device orientation retrieved from the context's configuration.
     */
    public static void loadOrientation (Context context)
    {
        // orientation changes only here, in resetOrientation, or through direct writes to the
        // public field.
        orientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Get if the device is tablet oriented.
     * 
     * @return boolean true if device is tablet
     */
    public static boolean isTablet ()
    {
        return tablet;
    }

    /**
     * Get the current device orientation.
     * 
     * @return int
     */
    private static int getOrientation ()
    {
        return orientation;
    }

    /**
     * Get if the devices current orientation is portrait
     */
    public static boolean isPortrait ()
    {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Get if the devices current orientation is landscape
     */
    public static boolean isLandscape ()
    {
        // Every value other than portrait counts as landscape, including ORIENTATION_UNDEFINED.
        return !DeviceUtils.isPortrait();
    }
    
    /**
     * Reset the orientation to portrait.
     */
    public static void resetOrientation()
    {
        orientation = Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Get if network connectivity is available
     */
    public static boolean isNetworkConnected (Context context)
    {
        boolean connected = false;
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Gives false when there is no active network, or when the active one is not yet
        // connected.
        if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected()))
        {
            connected = true;
        }
        return connected;
    }

    /**
     * Get if the Samsung Pen SDK is supported on this device
     * 
     * @param context Context - android context.
     * @return boolean - true if Spen supported, otherwise false.
     * 
     * @throws SsdkUnsupportedException
     */
    public static boolean isSpenSupported (Context context) throws SsdkUnsupportedException
    {
        boolean spenSupported = false;
        // A null context gives false without touching the SDK. Otherwise initialize may throw
        // SsdkUnsupportedException to the caller.
        if(context != null)
        {
            Spen spen = new com.samsung.android.sdk.pen.Spen();
            spen.initialize(context);
            spenSupported = spen.isFeatureEnabled  (0);
        }
        return spenSupported;
    }

    /**
     * Get if Google Play Services is available. 
     * 
     * @param context Context - android context.
     * @return boolean - true if available, otherwise false.
     */
    public static boolean isGooglePlayAvailable (Context context)
    {        
        boolean googlePlayAvailable = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable (context);
        // Any result other than SUCCESS counts as unavailable, including states an update of Play
        // Services could resolve.
        googlePlayAvailable = resultCode == ConnectionResult.SUCCESS;
        return googlePlayAvailable;
    }

    /**
     * Get the devices serial number
     */
    public static String getSerialNumber ()
    { 
        String serialNumber = null;
        try 
        {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // SystemProperties is reached by reflection, and the receiver is ignored because get
            // is static. A missing property yields "unknown"; any reflection failure yields null.
            serialNumber = (String) systemProperties.getMethod("get", new Class[] { String.class, String.class }).invoke(systemProperties, new Object[] { "ril.serialnumber", "unknown" });     
        }
        catch (Exception ignore) 
        {
        }
        return serialNumber;
    }

    /**
     * Get the number of megabytes available
     */
    @SuppressLint("NewApi")
    public static float getAvailableStorageMb ()
    {
        long mb       = 0;
        File path     = Environment.getExternalStorageDirectory();

        // Measures the external storage volume, not internal storage.
        StatFs stat = new StatFs(path.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
        {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            mb = (availableBlocks * blockSize);
        } 
        else 
        {
            // The long cast widens before multiplying. For example, 4096-byte blocks times
            // 1,000,000 blocks is 4,096,000,000, which is past the int range.
            mb = (long) (stat.getBlockSize() * (long)stat.getAvailableBlocks());
        }            
        // Converts bytes to MiB, so 1,048,576 bytes gives 1.0.
        return (float)mb / (float)(1024 * 1024);

    }

    /**
     * Get the display size
     */
    public static MCSize getScreenSize() 
    {

        // Needs CoreServices to hold a current activity.
        Activity activity = CoreServices.getInstance().getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay(); 
    
        DisplayMetrics metrics = new DisplayMetrics();
        // Starts from getMetrics, which excludes system decorations. The real size below replaces
        // it only when the reflective call succeeds.
        display.getMetrics(metrics);

        Float screenW = (float) metrics.widthPixels;
        Float screenH = (float) metrics.heightPixels;

        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                screenW = ((float) realSize.x);
                screenH = ((float) realSize.y);
            } catch (Exception ignored) {
                // If something breaks here, ignore.
            }
        } else {
            try {
                // getRawWidth and getRawHeight are reached by reflection. Any failure keeps the
                // getMetrics size.
                screenW = ((float) (Integer) Display.class.getMethod("getRawWidth").invoke(display));
                screenH = ((float) (Integer) Display.class.getMethod("getRawHeight").invoke(display));
            } catch (Exception ignored) {
                // If something breaks here, ignore
            }
        }

        return new MCSize (screenW, screenH);
    
    }
    
    
    /**
     * Get the display size
     */
    @SuppressWarnings("unused")
    private static MCSize getDisplaySize ()
    {
        // Uses the KITKAT split in getRealDisplayMetrics rather than the JELLY_BEAN_MR1 split in
        // getScreenSize.
        DisplayMetrics displayMetrics = getRealDisplayMetrics(CoreServices.getInstance().getActivity());
        return new MCSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

}
