package music.classic.arabic;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Routes activity starts through ActivityTracker so each launch is prepared first.
 */
public final class ActivityLauncher
{
  /**
   * Starts the given intent.
   *
   * @param activity the calling activity
   * @param intent the intent to start
   */
  public static void startIntent(Activity activity, Intent intent)
  {
    // Must run before the request is built and launched, as in startActivityByName.
    ActivityTracker.prepareLaunch();
    LaunchRequest request = new LaunchRequest(activity, intent);
    ActivityTracker.launch(activity, request);
  }

  /**
   * Starts a class by its simple name, looked up in the package of the
   * calling activity. Activity classes are started with the
   * FLAG_ACTIVITY_CLEAR_TOP flag set; any other class is instantiated and
   * each of its "runIntent" methods is invoked with the calling activity.
   *
   * @param entryDOT the calling activity
   * @param activity the simple name of the class to start
   * @param taskKey the name used in the error message
   */
  public static void startActivityByName(Activity entryDOT,
                                         String activity,
                                         String taskKey)
  {
    // The name must be a simple class name in the app package, e.g. "Settings" becomes
    // "<package>.Settings".
    String className = entryDOT.getPackageName() + "." + activity;
    Class<?> clazz;
    try
    {
      clazz = Class.forName(className);
      if (Activity.class.isAssignableFrom(clazz))
      {
        Intent intent = new Intent(entryDOT, clazz);
        // CLEAR_TOP brings back an existing instance instead of stacking a duplicate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityTracker.prepareLaunch();
        LaunchRequest request = new LaunchRequest(entryDOT, intent);
        ActivityTracker.launch(entryDOT, request);
      }
      else
      {
        // Needs a public no-argument constructor; otherwise the exception is caught and nothing
        // runs.
        Object instance = clazz.newInstance();
        Method[]  methods = clazz.getDeclaredMethods();
        for (Method method: methods)
        {
          // Every declared method named runIntent is invoked, overloads included, each with the
          // activity as its only argument.
          if (method.getName().equals("runIntent"))
          {
            try
            {
              // An exception thrown inside runIntent is swallowed and the remaining methods still
              // run.
              method.invoke(instance, entryDOT);
            }
            catch (InvocationTargetException e)
            {
            }
          }
        }
      }
    }
    catch (ClassNotFoundException e)
    {
      // An unknown class name only builds this message; nothing is started.
      String logMessage = "Unknown class '" +
                          className +
                          "' for '" + taskKey + "' activity.";
    }
    catch (InstantiationException e)
    {
    }
    catch (IllegalAccessException e)
    {
    }
  }
}
