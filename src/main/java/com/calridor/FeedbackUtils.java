/*
 * Builds and launches feedback emails. startFeedbackEmail and startAddOnEmail each fill an
 * ACTION_SENDTO intent with a subject from emailSubject and a body that ends with getDeviceInfo's
 * report, then show a chooser. The helpers read the app name, version, device model, API level,
 * country and a tablet flag from the given Context. Every method is static, so no activity
 * instance state is used.
 */
package com.calridor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class FeedbackUtils extends AppCompatActivity {

    /**
     * Returns a formatted string containing information about the device/app, to be
     * appended to feedback emails.
     *
     * @param context A context to retrieve information from
     * @return A string containing common device details
     */
    private static String getDeviceInfo(Context context) {

        String model = Build.MODEL;
        String brand = Build.BRAND;
        int api = Build.VERSION.SDK_INT;

        String country = "";
        // Android N replaced the single configuration locale with a locale list, whose first entry
        // is the primary locale. Older releases use the deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = context.getResources().getConfiguration().getLocales().get(0).getDisplayCountry();
        } else {
            country = context.getResources().getConfiguration().locale.getDisplayCountry();
        }

        // Stays empty if the package lookup fails, so the version line is simply left out of the
        // report.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionName = "Application Version: " + versionName + "\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Example result: "Application Version: <name>\nBrand: <brand> (<model>)\nAndroid API:
        // <level>\nDevice Type:Phone", plus a country line when one is known.
        String deviceInfo = versionName + "Brand: " + brand + " (" + model + ")\n"
                + "Android API: " + api + "\n" + "Device Type:" + getDeviceType(context);
        if (!country.isEmpty()) {
            deviceInfo += "\nCountry: " + country;
        }
        return deviceInfo;
    }

    private static String emailSubject(final Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            return getApplicationName(context) + " | Android | " + versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reached only when the package lookup fails; the subject falls back to the app_name
        // string with no version.
        return context.getString(R.string.app_name);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;

        // labelRes 0 means the label is a literal string held in nonLocalizedLabel rather than a
        // string resource.
        String applicationName = (stringId == 0)
                ? applicationInfo.nonLocalizedLabel.toString()
                : context.getString(stringId);

        // An empty label falls back to the app_name string resource.
        return applicationName.isEmpty() ?
                context.getString(R.string.app_name) : applicationName;
    }

    public static void startFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI with ACTION_SENDTO limits the chooser to apps that handle email;
        // recipients and subject come from the extras.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject(context));
        intent.putExtra(Intent.EXTRA_TEXT,
                "\n\n" + "--Please write your question above this--\n" + getDeviceInfo(context));
        context.startActivity(Intent.createChooser(intent, "Email via..."));
    }

    public static void startAddOnEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject(context));
        // Builds the same intent as startFeedbackEmail, but the body prompt and chooser title come
        // from string resources.
        intent.putExtra(Intent.EXTRA_TEXT,
                "\n\n" + context.getResources().getString(R.string.str_number_of)
                        + "\n" + getDeviceInfo(context));
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.str_email_via)));
    }

    public static String getDeviceType(Context context) {
        // The tablet flag is a boolean resource, so its value comes from whichever resource set
        // matches the device configuration.
        boolean largeScreen = context.getResources().getBoolean(R.bool.isTablet);
        if (largeScreen) {
            return "Tablet";
        }
        return "Phone";
    }

}
