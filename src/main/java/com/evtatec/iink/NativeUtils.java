/*
 * Keeps license and certificate state for Android. A nested callback class finds the current
 * Application through reflection. It stores a certificate, license data and instance data as
 * Base64 text, plus an install date and a last connection date in seconds, all in one private
 * SharedPreferences file. It also fetches license bytes over HTTP. init stores a new certificate
 * only when it differs from the saved one, and then drops the saved instance and license data and
 * rewrites the install date; reset clears every key and then calls init.
 */
package com.evtatec.iink;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

class NativeUtils
{
  /**
   * Calls the non-public ActivityThread.currentApplication() by reflection, so no Context has to
   * be passed in. Any failure, such as the class or method being absent, returns null, and the
   * constructor stores that null in app.
   */
  private static Application getApplication()
  {
    AppMethodBeat.i(10428);
    try
    {
      Application localApplication = (Application)Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[])null);
      AppMethodBeat.o(10428);
      return localApplication;
    }
    catch (Exception localException)
    {
    }
    AppMethodBeat.o(10428);
    return null;
  }

  private static class CertificateCallbackAndroid
  {
    /**
     * These constants hold the preference file name and keys, but the methods below repeat the
     * same literals, so renaming a key means changing both places.
     */
    private static final String certificateDataKey = "ebaed9907ac2053a6c934518a2213b42c9508908";
    private static final String installDateKey = "4d8be95b0232d243bf67e13f764634b4b75cd6cf";
    private static final String instanceDataKey = "9c1a5a3db7d550a39a98b80c46e6081580b226e3";
    private static final String lastConnectionDateKey = "s4gezc8h9q6rcqykg4zcs69ugebcxyut99mg47d9";
    private static final String licenseDataKey = "f976b2fb18f45aa807fc681736e44a554f4e0b98";
    private static final String preferencesName = "f4ef8bac9f1875bc2e2c2762c31bb1f949c04848";
    private static final String TAG = "CertificateCallback";
    private final Context app;

    public CertificateCallbackAndroid()
    {
      AppMethodBeat.i(10412);
      this.app = getApplication();
      // Allows every StrictMode check on the thread that builds this object, so preference disk
      // reads and the blocking HTTP request can run on that thread without StrictMode violations.
      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
      AppMethodBeat.o(10412);
    }

    private static boolean checkInternetPermission(Context context)
    {
      AppMethodBeat.i(10427);
      // 0 is PackageManager.PERMISSION_GRANTED.
      boolean granted = context.checkCallingOrSelfPermission("android.permission.INTERNET") == 0;
      AppMethodBeat.o(10427);
      return granted;
    }

    public String getAppName()
    {
      AppMethodBeat.i(10419);
      String packageName = this.app.getPackageName();
      AppMethodBeat.o(10419);
      return packageName;
    }

    public long getDate()
    {
      AppMethodBeat.i(10420);
      // The install date that init writes, in seconds; 0 when init has never stored one.
      long date = this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).getLong("4d8be95b0232d243bf67e13f764634b4b75cd6cf", 0L);
      AppMethodBeat.o(10420);
      return date;
    }

    public String getDeviceId()
    {
      AppMethodBeat.i(10418);
      String androidId = Settings.Secure.getString(this.app.getContentResolver(), "android_id");
      AppMethodBeat.o(10418);
      return androidId;
    }

    public byte[] getInstanceData()
    {
      AppMethodBeat.i(10413);
      // Decoded with the same flags value, 0, that storeInstanceData uses to encode it.
      byte[] instanceData = Base64.decode(this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).getString("9c1a5a3db7d550a39a98b80c46e6081580b226e3", ""), 0);
      AppMethodBeat.o(10413);
      return instanceData;
    }

    public byte[] getLicenseData()
    {
      AppMethodBeat.i(10414);
      byte[] licenseData = Base64.decode(this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).getString("f976b2fb18f45aa807fc681736e44a554f4e0b98", ""), 0);
      AppMethodBeat.o(10414);
      return licenseData;
    }

    public long getLastSuccessfulConnectionDate()
    {
      AppMethodBeat.i(10421);
      // -1 means no successful connection has been recorded, which keeps it apart from a real
      // timestamp.
      long l = this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).getLong("s4gezc8h9q6rcqykg4zcs69ugebcxyut99mg47d9", -1L);
      AppMethodBeat.o(10421);
      return l;
    }

    public void init(byte[] certificate)
    {
      AppMethodBeat.i(10422);
      SharedPreferences preferences = this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0);
      // The new certificate is compared byte by byte with the decoded saved one; when they are
      // equal, nothing is written.
      if (!Arrays.equals(Base64.decode(preferences.getString("ebaed9907ac2053a6c934518a2213b42c9508908", ""), 0), certificate))
      {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ebaed9907ac2053a6c934518a2213b42c9508908", Base64.encodeToString(certificate, 0));
        editor.remove("9c1a5a3db7d550a39a98b80c46e6081580b226e3");
        editor.remove("f976b2fb18f45aa807fc681736e44a554f4e0b98");
        long date = System.currentTimeMillis();
        // Use the install time when it is earlier than now
        try
        {
          // If the package is not found, the current time stays in date.
          long firstInstallTime = this.app.getPackageManager().getPackageInfo(getAppName(), 0).firstInstallTime;
          if (firstInstallTime < date)
            date = firstInstallTime;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
        }
        // Stored in seconds with integer division, so 5,500 ms is saved as 5.
        editor.putLong("4d8be95b0232d243bf67e13f764634b4b75cd6cf", date / 1000L);
        editor.apply();
      }
      AppMethodBeat.o(10422);
    }

    public void reset(byte[] certificate)
    {
      AppMethodBeat.i(10423);
      SharedPreferences.Editor localEditor = this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).edit();
      localEditor.remove("4d8be95b0232d243bf67e13f764634b4b75cd6cf");
      localEditor.remove("s4gezc8h9q6rcqykg4zcs69ugebcxyut99mg47d9");
      localEditor.remove("ebaed9907ac2053a6c934518a2213b42c9508908");
      localEditor.remove("f976b2fb18f45aa807fc681736e44a554f4e0b98");
      localEditor.remove("9c1a5a3db7d550a39a98b80c46e6081580b226e3");
      localEditor.apply();
      // apply() updates the in-memory preferences at once, so init reads the cleared state and not
      // the old certificate.
      init(certificate);
      AppMethodBeat.o(10423);
    }

    public byte[] requestLicenseData(String url)
    {
      AppMethodBeat.i(10417);
      // Without the INTERNET permission, no connection is tried and an empty array comes back.
      if (!checkInternetPermission(this.app))
      {
        byte[] empty = new byte[0];
        AppMethodBeat.o(10417);
        return empty;
      }
      byte[] licenseData;
      try
      {
        HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
        // Only the connect phase gets the 10,000 ms limit; no read timeout is set.
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.addRequestProperty("Accept", "application/vnd.myscript.atk.certificate");
        httpURLConnection.connect();
        InputStream inputStream = null;
        try
        {
          // Any status other than 200 returns an empty array without reading the body.
          if (httpURLConnection.getResponseCode() != 200)
          {
            licenseData = new byte[0];
          }
          else
          {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[2048];
            while (true)
            {
              int read = inputStream.read(buffer);
              // read returns -1 at end of stream, and the loop also stops on 0.
              if (read <= 0)
                break;
              outputStream.write(buffer, 0, read);
            }
            licenseData = outputStream.toByteArray();
          }
        }
        finally
        {
          // Runs on success and on failure: close errors are ignored, the connection is always
          // disconnected, and an IOException from reading then reaches the outer catch.
          if (inputStream != null)
            try
            {
              inputStream.close();
            }
            catch (IOException closeException)
            {
            }
          httpURLConnection.disconnect();
        }
      }
      catch (IOException e)
      {
        // Failures to connect or read give the same empty array as a missing permission or a
        // non-200 status, so the caller cannot tell these cases apart.
        licenseData = new byte[0];
      }
      AppMethodBeat.o(10417);
      return licenseData;
    }

    public void storeInstanceData(byte[] instanceData)
    {
      AppMethodBeat.i(10426);
      SharedPreferences.Editor localEditor = this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).edit();
      localEditor.putString("9c1a5a3db7d550a39a98b80c46e6081580b226e3", Base64.encodeToString(instanceData, 0));
      localEditor.apply();
      AppMethodBeat.o(10426);
    }

    public void storeLastSuccessfulConnectionDate()
    {
      AppMethodBeat.i(10425);
      SharedPreferences.Editor localEditor = this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).edit();
      // Saved in seconds, the same unit as the install date.
      localEditor.putLong("s4gezc8h9q6rcqykg4zcs69ugebcxyut99mg47d9", System.currentTimeMillis() / 1000L);
      localEditor.apply();
      AppMethodBeat.o(10425);
    }

    public void storeLicenseData(byte[] licenseData)
    {
      AppMethodBeat.i(10424);
      SharedPreferences.Editor localEditor = this.app.getSharedPreferences("f4ef8bac9f1875bc2e2c2762c31bb1f949c04848", 0).edit();
      localEditor.putString("f976b2fb18f45aa807fc681736e44a554f4e0b98", Base64.encodeToString(licenseData, 0));
      localEditor.apply();
      AppMethodBeat.o(10424);
    }
  }
}
