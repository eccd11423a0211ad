/*
 * Builds the about dialog: it inflates a themed layout, fills whichever of its text views exist
 * with formatted resource strings, sets the visibility of the fixed decoration views, and returns
 * an AlertDialog with one OK button. createAboutDialog does all the work and calls getAppVersion
 * once to read the installed version name from the package manager. Every view lookup is
 * null-checked, so a layout that lacks any of these ids still yields a working dialog with those
 * rows absent.
 */
package music.classic.arabic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

/**
 * Static class which provides an about dialog.
 */
final class AboutDialogs
{
    /**
     * Builds a new dialog on each call and does not show it; the caller decides when. The context
     * must resolve the app's string, style, layout and drawable resources.
     */
    static AlertDialog createAboutDialog(Context context)
    {
        // The title is the about title format string with the app name substituted as its
        // argument.
        String aboutTitle = context.getString
                (R.string.about_dialog_title, 
                context.getString
                (R.string.app_name));
        // Wrapping the context in the AboutDialog style gives both the inflated view and the
        // builder below that theme, which is why the builder gets aboutContext rather than
        // context.
        Context aboutContext = new ContextThemeWrapper
                (context, 
                R.style.AboutDialog); 

        // No parent is passed, so the view is not attached to a container here; the dialog takes
        // it through setView.
        View aboutView = View.inflate
                (aboutContext, 
                R.layout.about_dialog, 
                null);
        TextView titleView = 
                (TextView)aboutView.findViewById
                (R.id.app_version);
        if (titleView != null)
        {
            // The version name goes through a format string and is then parsed as HTML, so markup
            // in the resource is shown as styling; an empty version from getAppVersion still
            // yields the surrounding text.
            String appName = context.getString
                    (R.string.about_dialog_app_version, 
                    getAppVersion(context));
            titleView.setText(Html.fromHtml(appName));
        }
        TextView developedByView = 
                (TextView)aboutView.findViewById
                (R.id.app_developer);
        if (developedByView != null)
        { 
            // The developer name is wrapped in bold tags before substitution so that Html.fromHtml
            // renders it bold.
            String developedBy = 
                    "<b>Example Developer</b>";
            developedBy = 
                    context.getString
                    (R.string.about_dialog_developed_by, 
                    developedBy);
            developedByView.setText
                    (Html.fromHtml(developedBy));
            developedByView.setVisibility
                    (View.VISIBLE);
        }
        TextView buildVersionView = 
                (TextView)aboutView.findViewById
                (R.id.build_version);
        if (buildVersionView != null)
        {
            String buildVersion = 
                    "4.6.1/334";
            buildVersion = 
                    context.getString
                    (R.string.about_dialog_build_version, 
                    buildVersion);
            buildVersionView.setText
                    (buildVersion);
        }
        TextView copyrightView = 
                (TextView)aboutView.findViewById
                (R.id.copyright);
        if (copyrightView != null)
        {
            String copyright = 
                    "2016";
            copyright = 
                    context.getString
                    (R.string.about_dialog_copyright, 
                    copyright);
            copyrightView.setText(copyright);
        }
        // The separator is forced visible, while the views after it, the custom text and the
        // analytics notice are set to GONE, which removes them from layout rather than leaving
        // blank space.
        View andromoSeparator = 
                aboutView.findViewById
                (R.id.about_separator);
        if (andromoSeparator != null)
        {
            int visibility = 
                    View.VISIBLE;
            andromoSeparator.setVisibility
                    (visibility);
        }
        View andromoTextbox = 
                aboutView.findViewById
                (R.id.about_andromo);
        if (andromoTextbox != null)
        {
            int visibility = 
                    View.GONE;
            andromoTextbox.setVisibility
                    (visibility);
        }
        View andromoImage = 
                aboutView.findViewById
                (R.id.andromo_logo);
        if (andromoImage != null)
        {
            int visibility = 
                    View.GONE;
            andromoImage.setVisibility
                    (visibility);
        }
        View andromoImageBanner = 
                aboutView.findViewById
                (R.id.andromo_banner);
        if (andromoImageBanner != null)
        {
            int visibility = 
                    View.GONE;
            andromoImageBanner.setVisibility
                    (visibility);
        }
        TextView customText = (TextView)aboutView.findViewById
                (R.id.custom_text);
        if (customText != null) {customText.setVisibility(View.GONE);}
        AnalyticsSettings.isEnabled();
        View analyticsText = 
                aboutView.findViewById
                (R.id.analytics_notice);
        if (analyticsText != null)
        {
            int visibility = 
                    View.GONE;
            analyticsText.setVisibility
                    (visibility);
        }
        // A null listener on the OK button still closes the dialog, because AlertDialog dismisses
        // itself on a button click.
        return new AlertDialog.Builder
                (aboutContext).setTitle
                (aboutTitle).setView
                (aboutView).setPositiveButton
                (android.R.string.ok, 
                null).setIcon
                (R.drawable.ic_launcher_icon).create();
    }
    
    /**
     * Returns the versionName of this app's own package, or an empty string when the package
     * manager throws NameNotFoundException.
     */
    private static String getAppVersion(Context context)
    {
        String version = "";
        try
        {
            // GET_META_DATA is requested, but only versionName is read from the result.
            PackageInfo packageInfo = 
                    context.getPackageManager().
                    getPackageInfo
                    (context.getPackageName
                    (), PackageManager.GET_META_DATA);
            version = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // No action required
        }
        
        return version;
    }
}
