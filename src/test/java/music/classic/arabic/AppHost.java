package music.classic.arabic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does the device's part for the app under Robolectric: creates the services the app binds,
 * runs each service it starts, and gives the media player what a decoder would report.
 */
final class AppHost {
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<AudioCacheService> cache;
    final ServiceController<AudioService> audio;
    private final Map<String, IntentService> intentServices = new HashMap<>();
    private int startId;

    AppHost() {
        // Every track lasts 1.5 s and is prepared after 10 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 10));
        cache = Robolectric.buildService(AudioCacheService.class).create();
        // A bindService with a matching intent gets this service's binder.
        bindable(new Intent(app, AudioCacheService.class), cache.get());
        audio = Robolectric.buildService(AudioService.class).create();
        // AudioService is bound with two intents, its START action and its play action, and each
        // must be registered.
        bindable(new Intent("music.classic.arabic.audio.action.START", null, app, AudioService.class), audio.get());
        bindable(new Intent(audio.get().getPlayAction(), null, app, AudioService.class), audio.get());
    }

    // The intents the app binds a service with
    private void bindable(Intent intent, Service service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }

    /** Starts the launcher activity as the launcher does, and lets it settle. */
    ActivityController<Audio66957> launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Audio66957> controller = Robolectric.buildActivity(Audio66957.class, launch).setup();
        run();
        return controller;
    }

    /** Runs the services started so far and those they start, then the main looper for a while. */
    void run() {
        // At most 20 rounds of 100 ms of main looper each, so a chain of starts that never ends
        // stops after 2 s of fake time.
        for (int round = 0; round < 20; round++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                deliver(intent);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Stops as soon as a round leaves no started service pending.
            if (shadowOf(app).peekNextStartedService() == null) {
                return;
            }
        }
    }

    private void deliver(Intent intent) {
        String name = intent.getComponent().getClassName();
        // Counted for every intent, skipped binds included, so each startId is used once.
        startId++;
        // Robolectric lists the intents of bindService with the started ones: a bind is no start
        if (name.equals(AudioCacheService.class.getName()) && intent.getAction() == null) {
            return;
        }
        if (name.equals(AudioService.class.getName())) {
            audio.withIntent(intent).startCommand(0, startId);
        } else if (name.equals(AudioCacheService.class.getName())) {
            cache.withIntent(intent).startCommand(0, startId);
        } else {
            // One instance per IntentService class, created on its first intent and reused for
            // later ones.
            IntentService service = intentServices.computeIfAbsent(name, key -> {
                try {
                    Class<? extends Service> type = Class.forName(key).asSubclass(Service.class);
                    return (IntentService) Robolectric.buildService(type).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            // A cancel reaches the service as it arrives; other work runs on its worker, here at once
            if (intent.getAction() != null && intent.getAction().endsWith(".CANCEL")) {
                service.onStartCommand(intent, 0, startId);
            } else {
                try {
                    // getDeclaredMethod looks only in the service's own class, so that class must
                    // declare onHandleIntent itself. The work runs at once on the test thread.
                    java.lang.reflect.Method work = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
                    work.setAccessible(true);
                    work.invoke(service, intent);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Broadcasts and posts made by the service run before the next intent is delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
