/*
 * A background service that keeps one shared in-memory playlist and loads, expands or saves it in
 * response to intents. A LOAD intent reads the playlist from a file and drops it when its
 * timestamp is outside a maximum age. An EXPAND intent adds tracks taken from four string-array
 * resources and can then save the result. IntentService runs these intents one at a time on a
 * worker thread, while CANCEL is handled at once in onStartCommand, which sets a flag and cancels
 * the active store or builder. Every outcome is stored through setStatus in shared preferences,
 * where the static helpers read it, and is announced with a broadcast.
 */
package music.classic.arabic;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The static playlist is shared by all instances and outlives a stopped service within the
 * process. The volatile instance fields are written on the main thread by onStartCommand and read
 * on the worker thread.
 */
public class Audio66931_PlaylistManager extends IntentService {
    // 앱에서 현재 사용 중인 기본 플레이리스트
    private static Playlist currentPlaylist;
    // 플레이리스트 파일 로드/저장 작업
    private volatile PlaylistStore fileTask;
    // 플레이리스트 확장 작업
    private volatile PlaylistBuilder expandTask;
    // "CANCEL" 명령을 받으면 "true"로 설정
    private volatile boolean cancelled;
    // 플레이리스트의 현재 상태
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audio66931_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audio66931_PlaylistManager");
    }

    /**
     * Returns the playlist last stored by a successful LOAD or EXPAND or by setPlaylist; it is
     * null until one of them runs in this process.
     */
    static Playlist getPlaylist() {return currentPlaylist;}

    // 이 메소드는 파일에서 플레이리스트를 로드합니다. 파일을 불러오기가 실패하면 "null"을 반환합니다.
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        // PlaylistStore 클래스 생성자 실행
        fileTask = new PlaylistStore();
        // 플레이리스트 파일을 로드합니다.
        Playlist playlist = null;
        if (fileTask != null) {
            try {
                // The clock is read before opening, so the age is measured from the moment loading
                // started.
                long systemTime = System.currentTimeMillis();
                fileTask.open(Audio66931_PlaylistManager.this, filename);
                // A cancelled open leaves the status as LOADING and returns null, and
                // onHandleIntent then sets the cancel status. A failed open sets ERROR_LOADING.
                if (!fileTask.isCancelled() && !fileTask.hasFailed()) {
                    // 플레이리스트 "Age"를 계산합니다.
                    long playlistAge = systemTime - fileTask.timestamp;
                    // A non-positive maxAgeMillisecs disables the check. With the default 86400000
                    // (24 hours), a file stamped 100000000 ms ago gives an age above the limit and
                    // is STALE. A timestamp in the future gives a negative age and is STALE too.
                    // Null is then returned without reading.
                    if (maxAgeMillisecs > 0 && (playlistAge < 0 || playlistAge > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // FRESH is stored only after the read returns, and only for an opened file
                        // that passed the age check.
                        playlist = fileTask.readPlaylist(Audio66931_PlaylistManager.this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (fileTask.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // A missing file is reported as NOT_FOUND, not ERROR_LOADING, and receivers see
                // the difference in the STATUS extra of PLAYLIST_NOT_LOADED.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        // The result is null for stale, missing, failed or cancelled loads, and status holds the
        // reason.
        return playlist;
    }

    /**
     * Reads the preferences file and key that setStatus writes, so components outside the worker
     * can see its progress. UNKNOWN is returned when no status has been stored.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus currentStatus = PlaylistStatus.UNKNOWN;
        // SharedPreferences에 접근합니다.
        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "music.classic.arabic.Audio66931.PlaylistManager", Context.MODE_PRIVATE);
        // "STATUS" 키 값을 읽습니다.
        if (prefs != null && prefs.contains("STATUS")) {
            // valueOf throws IllegalArgumentException if the stored text is not a PlaylistStatus
            // name.
            currentStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return currentStatus;
    }

    // 플레이리스트를 불러오거나 확장하는 도중 오류가 발생하면 이 "오류" 메소드를 호출합니다.
    private void broadcastError(String filename, String playlistId) {
        // The STATUS extra comes from the status field, so callers store the failing status first.
        // The filename and playlist id extras are added only when non-null.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    // currentPlaylist의 새 인스턴스 값을 설정
    static void setPlaylist(Playlist pl) { currentPlaylist = pl; }

    // 이 메소드는 플레이리스트를 파일에 저장합니다.
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename fails at once with ERROR_SAVING, and the
        // ERROR broadcast carries whatever filename was given.
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            // The new store replaces the previous fileTask, so a CANCEL or onDestroy arriving now
            // acts on this save.
            setStatus(PlaylistStatus.SAVING);
            // PlaylistStore 객체를 만듭니다.
            fileTask = new PlaylistStore(playlist);
            // 플레이리스트 파일로 플레이리스트를 저장합니다.
            if (fileTask != null) {
                try {
                    // write가 IOException을 선언하지 않아도 catch 블록이 유효하도록 유지합니다.
                    if (false) {
                        throw (IOException) null;
                    }
                    // 이 내부 파일에 플레이리스트를 저장합니다.
                    fileTask.write(Audio66931_PlaylistManager.this, filename);
                    // SAVED and PLAYLIST_SAVED are reached only when write returns normally.
                    setStatus(PlaylistStatus.SAVED);
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    // 이 메소드는 Shared Preferences에 플레이리스트의 새로운 작업 상태를 저장합니다.
    private void setStatus(PlaylistStatus status) {
        // The field is updated before the preferences, so broadcastError reports the new status
        // even if the preference write does not succeed.
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(
                "music.classic.arabic.Audio66931.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                // commit writes synchronously, so a readStatus call made after this returns sees
                // the new value.
                editor.commit();
            }
        }
    }

    // 플레이리스트가 확장되는 경우에만 true를 반환
    static boolean isExpanding(ContextWrapper contextWrapper) {
        // This helper and the two below read the stored status, which holds the last value given
        // to setStatus, even one from an earlier run.
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    // 플레이리스트가 확장되거나 로드되면 "true"
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        // LOADING holds from the start of a LOAD until loadPlaylist stores a result. After a
        // cancelled open it stays until onHandleIntent stores CANCELLED_LOADING.
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return currentStatus == PlaylistStatus.LOADING || currentStatus == PlaylistStatus.EXPANDING;
    }

    // 플레이리스트가 확장되거나 저장되면 "true"
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        // SAVING is set by the SAVE action and again inside savePlaylist, so a save that follows
        // an expansion also shows as SAVING.
        PlaylistStatus currentStatus = readStatus(contextWrapper);
        return currentStatus == PlaylistStatus.SAVING || currentStatus == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * When the service is destroyed, a pending or running file task is marked cancelled only if
     * the status is not SAVING. A pending or running expansion is always cancelled.
     */
    @Override
    public void onDestroy() {
        // 이 서비스가 중지되면 현재 작업을 가능한 한 빨리 취소하세요.
        if (status != PlaylistStatus.SAVING && fileTask != null && (fileTask.isPending() || fileTask.isRunning())) {
            fileTask.state = TaskState.CANCELLED;
        }
        if (expandTask != null && (expandTask.isPending() || expandTask.isRunning())) {
            expandTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents are handled one at a time, in the order they were started; a null intent is
        // skipped.
        if (intent != null) {
            final String action = intent.getAction();
            // 파일에서 플레이리스트를 로드합니다.
            if ("music.classic.arabic.Audio66931.PlaylistManager.action.LOAD".equals(action)) {
                // 플레이리스트의 상태를  "Loading"으로 설정합니다.
                setStatus(PlaylistStatus.LOADING);
                // 파일명 추출
                String filename = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
                // 플레이리스트의 최대 "Age"(밀리초) 추출
                long maxAgeMillisecs = intent.getLongExtra("music.classic.arabic.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);
                // A missing or empty filename ends the LOAD with ERROR_LOADING before a store is
                // created.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    // 처리를 종료합니다.
                    return;
                }
                // 파일에서 플레이리스트를 읽습니다.
                Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                // 플레이리스트 로딩이 취소되면 "CANCELLED_LOADING" 상태로 설정하고 처리를 종료합니다.
                if (cancelled || (fileTask != null && fileTask.isCancelled()) || (expandTask != null && expandTask.isCancelled())) {
                    // The test also sees a CANCEL flag set earlier in this instance's life and a
                    // builder cancelled by an earlier EXPAND. A cancelled load is reported as an
                    // ERROR broadcast with CANCELLED_LOADING instead of PLAYLIST_NOT_LOADED.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    // 처리를 종료합니다.
                    return;
                }
                // 플레이리스트를 불러오는 데 실패하면 사용자에게 알립니다.
                if (playlist == null) {
                    // Reached for files that were, for example, stale, missing or unreadable. The
                    // STATUS extra passes on the status loadPlaylist stored.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.STATUS", status.name());
                    broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                    // 처리를 종료합니다.
                    return;
                }
                // 불러온 플레이리스트를 DEFAULT(기본) 플레이리스트로 설정하고, 로드되었음을 알립니다.
                if (playlist != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_LOADED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    // Only a successful load replaces the shared playlist; a failed one keeps the
                    // previous one.
                    currentPlaylist = playlist;
                    broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(broadcastIntent);
                }
            }
            // 플레이리스트 내용을 확장합니다.
            else if ("music.classic.arabic.Audio66931.PlaylistManager.action.EXPAND".equals(action)) {
                // 플레이리스트 상태를 "EXPANDING"으로 설정합니다.
                setStatus(PlaylistStatus.EXPANDING);
                // 플레이리스트를 캐시에서 가져옵니다.
                Playlist playlist = currentPlaylist;
                // The id is kept before expansion, so later error broadcasts can name the playlist
                // after the local variable has been set to null.
                String playlistId = (playlist != null) ? playlist.getId() : null;
                // EXPAND works on a playlist that was already loaded or set. Without one it fails
                // with neither filename nor id in the broadcast.
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    // 처리를 종료합니다.
                    return;
                }
                // 인텐트 추가 사항 추출
                int fileResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.FILES_RES_ID", 0);
                // A missing extra gives resource id 0. getStringArray(0) then throws
                // Resources.NotFoundException, and the expansion ends as ERROR_EXPANDING.
                int titleResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TITLES_RES_ID", 0);
                int descriptionResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                int trackTypeResId = intent.getIntExtra("music.classic.arabic.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                String filename = intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME");
                // If SAVE_AFTER_EXPANDING is true but no FILENAME extra is present, filename is
                // null and this test still passes. savePlaylist then rejects the null name with
                // ERROR_SAVING.
                boolean writeExpandedPlaylist = !"".equals(filename)
                        && intent.getBooleanExtra("music.classic.arabic.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                // 서비스가 취소된 경우 "CANCELLED_EXPANDING" 상태로 설정하고 확장하지 않습니다.
                if (cancelled) {
                    // A CANCEL that has already arrived is reported here, and setting playlist to
                    // null skips the expansion. The first test at the end of this branch then
                    // stops any further status or broadcast.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.getId());
                    playlist = null;
                }
                if (playlist != null) {
                    // 리소스 파일에서 플레이리스트를 확장합니다.
                    Resources resources = getResources();
                    if (resources != null) {
                        // 플레이리스트 ID와 설명으로 확장 빌더를 만듭니다.
                        expandTask = new PlaylistBuilder(playlist.getId(), playlist.getDescription());
                        if (expandTask != null) {
                            try {
                            // All four arrays are read before the builder runs, so a missing
                            // resource leaves the shared playlist unchanged.
                            String[] files  = resources.getStringArray(fileResId);
                            String[] titles = resources.getStringArray(titleResId);
                            String[] descriptions   = resources.getStringArray(descriptionResId);
                            String[] trackTypes = resources.getStringArray(trackTypeResId);
                            // The builder, which got the id and description in its constructor,
                            // takes the current tracks, categories, timestamp and version, then
                            // adds the tracks described by the four arrays.
                            playlist = expandTask
                                    .setTracks(playlist.getTracks())
                                    .with(playlist.getCategories())
                                    .with(playlist.getTimestamp())
                                    .with(playlist.getVersion())
                                    .addTracks(files, titles, descriptions, trackTypes)
                                    .build();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                                // A missing resource leaves playlist null, which leads to
                                // ERROR_EXPANDING below.
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    } else {
                        playlist = null;
                    }
                }
                // 확장 작업이 취소된 경우(Cancelled) 상태를 "CANCELLED_EXPANDING"으로 설정합니다.
                if (cancelled) {
                    // The cancellation was already reported above.
                } else if (expandTask != null && expandTask.isCancelled()) {
                    // Reached when the flag was not set but the builder reports cancellation. The
                    // builder is an instance field, so this can come from one cancelled during an
                    // earlier EXPAND of this instance.
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                } else if (playlist != null) {
                    // 플레이리스트 상태를 "EXPANDED"로 다시 설정합니다.
                    setStatus(PlaylistStatus.EXPANDED);
                    // 플레이리스트를 캐시에 저장합니다.
                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("music.classic.arabic.Audio66931.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The shared playlist is replaced before the broadcast, so receivers that
                        // call getPlaylist get the expanded playlist.
                        currentPlaylist = playlist;
                        broadcastIntent.putExtra("music.classic.arabic.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                        sendBroadcast(broadcastIntent);
                    }
                    // 플레이리스트를 파일 형태로 저장합니다.
                    if (writeExpandedPlaylist) {
                        // The save follows EXPANDED and its broadcast, so the final stored status
                        // becomes SAVED or ERROR_SAVING.
                        savePlaylist(playlist, filename);
                    }
                } else {
                    // The cancelled cases are handled first, so only a failed expansion, such as a
                    // missing resource or a null Resources, reaches this branch.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            }
            // 플레이리스트 파일로 저장합니다.
            else if ("music.classic.arabic.Audio66931.PlaylistManager.action.SAVE".equals(action)) {
                // 플레이리스트 상태를 "SAVING"으로 설정합니다.
                setStatus(PlaylistStatus.SAVING);
                // DEFAULT 플레이리스트를 가져옵니다.
                Playlist playlist = currentPlaylist;
                // 플레이리스트를 파일로 저장합니다.
                savePlaylist(playlist, intent.getStringExtra("music.classic.arabic.PlaylistManager.extra.FILENAME"));
            }
            // 플레이리스트 로딩/확장/저장을 취소합니다.
            else if ("music.classic.arabic.Audio66931.PlaylistManager.action.CANCEL".equals(action)) {
                // 취소 명령은 "onStartCommand"에서 처리합니다.
            }
        }
    }

    // 이 메소드는 "CANCEL" 명령을 받습니다.
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread before the intent is queued, so CANCEL reaches a
        // task that is still running on the worker thread instead of waiting behind it.
        if (intent != null && "music.classic.arabic.Audio66931.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            // 이 "cancelled" 플래그를 설정합니다.
            cancelled = true;
            // 현재 진행 중인 작업을 취소합니다.
            if (fileTask != null) {
                // The current store is marked cancelled even when it is saving; onDestroy skips
                // that case.
                fileTask.state = TaskState.CANCELLED;
            }
            if (expandTask != null) {
                expandTask.cancel();
            }
            // 이 서비스를 중지합니다.
            stopSelf();
        }
        // The CANCEL intent is still queued and ignored by onHandleIntent. The cancelled flag is
        // never cleared, so every later LOAD or EXPAND handled by this instance counts as
        // cancelled.
        return super.onStartCommand(intent, flags, startId);
    }
}
