/*
 * Public entry point of the game analytics code. Each public on* method runs on the caller's
 * thread and only packs its arguments into an EventParams or ReportRequest, which it posts as a
 * message to a handler on a dedicated HandlerThread. handleMessage switches on the same codes and
 * calls the matching handle method, which updates SessionManager state and saves an event through
 * EventStore. Work done there runs on one thread in posting order. Entry methods catch their own
 * exceptions, so a tracking failure does not propagate to the game.
 */
package com.tendcloud.game.tenddata;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tendcloud.game.tenddata.entity.ActionEvent;
import com.tendcloud.game.tenddata.entity.AppEvent;
import com.tendcloud.game.tenddata.entity.ChargeEvent;
import com.tendcloud.game.tenddata.entity.ChargeInfo;
import com.tendcloud.game.tenddata.entity.DeviceInfoEvent;
import com.tendcloud.game.tenddata.entity.ExceptionEvent;
import com.tendcloud.game.tenddata.entity.GameSessionEvent;
import com.tendcloud.game.tenddata.entity.LevelEvent;
import com.tendcloud.game.tenddata.entity.MissionEvent;
import com.tendcloud.game.tenddata.entity.PurchaseEvent;
import com.tendcloud.game.tenddata.entity.PurchaseInfo;
import com.tendcloud.game.tenddata.entity.SessionDurationEvent;
import com.tendcloud.game.tenddata.entity.SessionEndEvent;
import com.tendcloud.game.tenddata.entity.SessionLaunchEvent;
import com.tendcloud.game.tenddata.entity.UserLoginEvent;
import com.tendcloud.game.tenddata.entity.UserProfileEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TalkingDataGA {
    /**
     * Message codes that handleMessage dispatches on. Game events use codes in the 200s.
     */
    private static final int MSG_CUSTOM_RECORD = 3;
    public static final int MSG_CUSTOM_EVENT = 206;
    public static final int MSG_CHARGE = 207;
    private static final int MSG_ERROR = 4;
    public static final int MSG_GAME_LOGIN = 201;
    public static final int MSG_GAME_LOGOUT = 202;
    public static final int MSG_LEVEL_UP = 203;
    public static final int MSG_MISSION_COMPLETED = 204;
    public static final int MSG_UPDATE_PROFILE = 205;
    public static final int MSG_RESERVED_200 = 200;
    private static final int MSG_RESERVED_1 = 1;
    public static final int MSG_PURCHASE = 208;
    public static final int MSG_SESSION_START = 5;

    private static final int MSG_SESSION_STOP = 2;

    final static boolean DEBUG = false;

    /**
     * These are static but assigned by the private constructor. They have no initializers of their
     * own, so they keep the values the constructor assigns when instance is built during class
     * initialization.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;

    static {
        // Runs when the class loads and replaces the process-wide default uncaught exception
        // handler.
        installCrashHandler();
    }

    static boolean reportingEnabled = true;
    private Dispatcher dispatcher;
    private SessionManager sessionManager;
    /**
     * Set to the application context by sessionStart. Until then, onGameCharge, onGameCustomEvent
     * and onGamePurchase drop their events.
     */
    static Context appContext = null;
    private static String appId;
    private static String channelId = "";
    /**
     * Set to true only at the end of initialize. sessionStart ignores calls once it is true.
     */
    static AtomicBoolean initialized = new AtomicBoolean(false);

    private static TalkingDataGA instance = new TalkingDataGA();

    private TalkingDataGA() {
        handlerThread = new HandlerThread("Controller Message Processing Thread");
        // The thread must be started before its looper is fetched for the handler.
        handlerThread.start();
        handler = new MessageHandler(this, handlerThread.getLooper());
    }

    public static long sessionDuration(long time) {
        // Same units as the inputs. Example: a start of 5,000 and a time of 65,000 give 60,000. It
        // returns 0 when no start is recorded.
        return SessionPrefs.isSessionStartUnset() ? 0L : time - SessionPrefs.getSessionStart();
    }

    public static Context getAppContext() {
        return appContext;
    }

    private void reportSessionId(String id) {
        EventStore.saveEvent(new GameSessionEvent(id));
    }

    public static void setReportingEnabled(boolean enabled) {
        reportingEnabled = enabled;
    }

    /**
     * The steps run in a fixed order. The first run records device info and a placeholder session.
     * reportSession then closes out the previous launch, and only after that does initDeviceInfo
     * overwrite the stored active id and start. Finally the dispatcher is started and the flag is
     * set.
     */
    boolean initialize(Context context) {
        // Built from appContext, not the context argument, so sessionStart must have set
        // appContext first.
        sessionManager = new SessionManager(appContext);
        if (!SessionPrefs.isProfileSet()) {
            EventStore.saveEvent(new DeviceInfoEvent(context));
            SessionPrefs.markProfile();
            String id = sessionManager.resetSessionId();
            sessionManager.markSessionStart();
            reportSessionId(id);
        }
        // Written only while it is still 0, so the first recorded time is kept.
        if (SessionPrefs.getInitTime(appContext) == 0L) {
            SessionPrefs.setInitTime(context, System.currentTimeMillis());
        }
        instance.reportSession();

        instance.initDeviceInfo();
        dispatcher = new Dispatcher();
        dispatcher.start();
        initialized.set(true);
        return true;
    }

    public static String getAppId() {
        return appId;
    }

    private static void handlePendingEvent(Message msg) {
        ReportRequest req = (ReportRequest) msg.obj;
        // Copies the path, method and headers of the request into an AppEvent.
        EventStore.saveEvent(new AppEvent(req.path, req.method, req.headers));
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * Closes the previous real session with a duration event, then starts a new UUID session and a
     * new start time. The stored level replaces the one passed at login. Example: stored level 7
     * and login level 3 save a profile with level 7, and the login event uses that profile.
     */
    private static void handleGameLogin(Message msg) {
        EventParams gameParams = (EventParams) msg.obj;
        SessionManager sessionManager = instance.sessionManager;
        String sessionId = sessionManager.getSessionId();
        // The empty check also covers null, so null never reaches isPlaceholderSessionId.
        if (!TextUtils.isEmpty(sessionId) && !SessionManager.isPlaceholderSessionId(sessionId)) {
            EventStore.saveEvent(new SessionDurationEvent(sessionManager.getSessionId(),
                    sessionManager.getUserId(), sessionManager.getSessionStartTime(),
                    sessionManager.getDurationSeconds()));
        }
        sessionManager.newSessionId();
        sessionManager.markSessionStart();
        gameParams.userProfile.level = sessionManager.getProfile().level();
        instance.sessionManager.setProfile(gameParams.userProfile);
        EventStore.saveEvent(new UserLoginEvent(instance.sessionManager.getSessionId(), gameParams.userProfile, gameParams.name));
    }

    private static void handleGameLogout(Message msg) {
        SessionManager sessionManager = instance.sessionManager;
        // Unlike login, this also records a duration for the placeholder id. Clearing the id
        // afterwards means a second logout records nothing.
        if (!TextUtils.isEmpty(sessionManager.getSessionId())) {
            EventStore.saveEvent(new SessionDurationEvent(sessionManager.getSessionId(),
                    sessionManager.getUserId(), sessionManager.getSessionStartTime(),
                    sessionManager.getDurationSeconds()));
            sessionManager.clearSessionId();
        }
    }

    private static void handleLevelUp(Message msg) {
        EventParams gameParams = (EventParams) msg.obj;
        // The level is saved to the profile before the event is stored.
        instance.sessionManager.setLevel(gameParams.level);
        EventStore.saveEvent(new LevelEvent(instance.sessionManager.getSessionId(), instance.sessionManager.getUserId(), gameParams.level));
    }

    private void reportSession() {
        // Needs both a recorded start and a non-empty active id. The end event carries the start
        // time and the time stored by SessionPrefs.setTs.
        if (!SessionPrefs.isSessionStartUnset()) {
            String id = SessionPrefs.getActiveSessionId();
            if (!TextUtils.isEmpty(id)) {
                EventStore.saveEvent(new SessionEndEvent(id, SessionPrefs.getSessionStart(), SessionPrefs.getTs()));
            }
        }
    }

    private static void handleMissionCompleted(Message msg) {
        EventParams gameParams = (EventParams) msg.obj;
        SessionManager sessionManager = instance.sessionManager;
        // Stores the level in the profile, then records the mission name as the event id.
        sessionManager.setLevel(gameParams.level);
        EventStore.saveEvent(new MissionEvent(sessionManager.getSessionId(), sessionManager.getUserId(), gameParams.level, gameParams.id));
    }

    private void initDeviceInfo() {
        SessionLaunchEvent se = new SessionLaunchEvent();
        EventStore.saveEvent(se);
        // Records this launch's id and time so that reportSession can close it on stop or on the
        // next initialize.
        SessionPrefs.setActiveSessionId(se.getSessionId());
        SessionPrefs.setSessionStart(se.getOccurTime());
    }

    private static void handleUpdateUserProfile(Message msg) {
        EventParams gameParams = (EventParams) msg.obj;
        SessionManager sessionManager = instance.sessionManager;
        // As in login, the stored level replaces the caller's level. The session id is left
        // unchanged.
        gameParams.userProfile.level = sessionManager.getProfile().level();
        sessionManager.setProfile(gameParams.userProfile);
        EventStore.saveEvent(new UserProfileEvent(sessionManager.getSessionId(), gameParams.userProfile));
    }

    private static boolean isInitialized() {
        return initialized.get();
    }

    private static void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * The level is also saved as the profile's current level.
     */
    private static void handleCharge(Message msg) {
        EventParams gameParams = (EventParams) msg.obj;
        instance.sessionManager.setLevel(gameParams.level);
        EventStore.saveEvent(new ChargeEvent(instance.sessionManager.getSessionId(), instance.sessionManager.getUserId(), gameParams.chargeInfo, gameParams.level));
    }

    private static void handlePurchase(Message msg) {
        EventParams gameParams = (EventParams) msg.obj;
        // Unlike charge, this leaves the stored level unchanged.
        EventStore.saveEvent(new PurchaseEvent(instance.sessionManager.getSessionId(), instance.sessionManager.getUserId(), gameParams.purchaseInfo, gameParams.level));
    }

    public static void onError(Context context, Throwable th) {
        if (th != null) {

            try {
                ReportRequest queued = new ReportRequest();
                // The stack trace is turned into a string on the calling thread; hashing and
                // saving happen on the handler thread.
                queued.body = ExceptionEvent.stackTraceToString(th);
                Message msg = Message.obtain(handler, MSG_ERROR, queued);
                handler.sendMessage(msg);
            } catch (Exception ex) {
            }
        }
    }

    public static void onGameCharge(String chargeID, double currency, int currencyType,
            double virtualCurrency, int virtualCurrencyType, int chargeType, int level) {
        try {
            // Events are dropped until sessionStart has set appContext.
            if (appContext != null) {
                ChargeInfo chargeInfo = new ChargeInfo(chargeID, currency, currencyType,
                        virtualCurrency, virtualCurrencyType, chargeType);
                EventParams gameParams = new EventParams();
                gameParams.chargeInfo = chargeInfo;
                gameParams.level = level;
                Message msg = Message.obtain(handler, MSG_CHARGE, gameParams);
                handler.sendMessage(msg);
                DebugLog.log("onGameCharge---->");
            }
        } catch (Exception e) {

        }
    }

    public static void onGameCustomEvent(String actionID, String actionName, String[] keys, String[] stringValues,
            double[] numberValues, int count, int level) {
        try {
            if (appContext != null) {
                // A non-empty string value wins for its key. Otherwise the number is kept only if
                // it is nonzero, and a later duplicate key overwrites an earlier one. Example:
                // keys {a,b,c}, strings {"x", "", null} and numbers {1.5, 0, 2} give {a="x",
                // c=2.0}. If count exceeds any array length, the exception is printed and nothing
                // is posted.
                Map<String, Object> map = new HashMap();
                for (int i = 0; i < count; i++) {
                    if ((stringValues[i] == null) || (stringValues[i].equals(""))) {
                        if (numberValues[i] != 0.0D) {
                            map.put(keys[i], Double.valueOf(numberValues[i]));
                        }
                    } else {
                        map.put(keys[i], stringValues[i]);
                    }
                }
                EventParams gameParams = new EventParams();
                // The level travels in gameParams.level, which handleCustomEvent reads, and in userProfile.
                gameParams.userProfile = new GameUserProfile();
                gameParams.category = actionID;
                gameParams.label = actionName;
                gameParams.extras = map;
                gameParams.userProfile.setLevel(level);
                gameParams.level = level;
                Message msg = Message.obtain(handler, MSG_CUSTOM_EVENT, gameParams);
                handler.sendMessage(msg);
                DebugLog.log("onGameCustomEvent---->" + gameParams.userProfile.userId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onGameLevelUp(int level) {
        try {
            // Posted without the appContext check that charge, custom and purchase events use.
            EventParams gameParams = new EventParams();
            gameParams.level = level;
            Message msg = Message.obtain(handler, MSG_LEVEL_UP, gameParams);
            handler.sendMessage(msg);
            DebugLog.log("onGameLevelUp---->");
        } catch (Exception e) {

        }
    }

    public static void onGameLogin(Context context, String userId, String account, int accountType,
            int sex, int userLevel, int age, String gameServer) {
        try {
            // The parameters here come in the order sex, then userLevel, but the constructor takes
            // userLevel before sex.
            GameUserProfile profile = new GameUserProfile(userId, account, accountType, userLevel, sex, age);
            EventParams gameParams = new EventParams();
            gameParams.userProfile = profile;
            gameParams.name = gameServer;
            Message msg = Message.obtain(handler, MSG_GAME_LOGIN, gameParams);
            handler.sendMessage(msg);
            DebugLog.log("onGameLogin---->" + gameParams.userProfile.userId);
        } catch (Exception e) {
        }
    }

    public static void onGameLogout() {
        try {
            // The message has no payload; the handler reads everything from SessionManager.
            Message msg = Message.obtain(handler, MSG_GAME_LOGOUT);
            handler.sendMessage(msg);
            DebugLog.log("onGameLogout---->");
        } catch (Exception e) {

        }
    }

    public static void onGameMissionCompleted(int level, String mission) {
        try {
            // The mission name travels in the id field.
            EventParams gameParams = new EventParams();
            gameParams.level = level;
            gameParams.id = mission;
            Message msg = Message.obtain(handler, MSG_MISSION_COMPLETED, gameParams);
            handler.sendMessage(msg);
            DebugLog.log("onGameMission---->");
        } catch (Exception e) {

        }
    }

    public static void onGamePurchase(double virtualCurrency, int virtualCurrencyType, String itemId,
            String itemName, String itemType, int itemNumber, int purchaseType, int level) {
        try {
            // Dropped when appContext is null, like charge events.
            if (appContext != null) {
                PurchaseInfo purchaseInfo = new PurchaseInfo(virtualCurrency,
                        virtualCurrencyType, itemId, itemName, itemType, itemNumber, purchaseType);
                EventParams gameParams = new EventParams();
                gameParams.purchaseInfo = purchaseInfo;
                gameParams.level = level;
                Message msg = Message.obtain(handler, MSG_PURCHASE, gameParams);
                handler.sendMessage(msg);
                DebugLog.log("onGamePurchase---->");
            }
        } catch (Exception e) {

        }
    }

    public static void onGameUpdateUserProfile(Context context, String userId, String account,
            int accountType, int userLevel, int sex, int age) {
        try {
            // The level passed here is replaced by the stored level when the message is handled.
            GameUserProfile profile = new GameUserProfile(userId, account, accountType, userLevel, sex, age);
            EventParams gameParams = new EventParams();
            gameParams.userProfile = profile;
            Message msg = Message.obtain(handler, MSG_UPDATE_PROFILE, gameParams);
            handler.sendMessage(msg);
            DebugLog.log("onGameUpdateUserProfile---->" + profile.userId());
        } catch (Exception e) {

        }
    }

    public static void sessionStart(Context context, String appID, String partnerid) {
        // Ignored for a null context, an empty appID, or after initialize has set the flag. Repeat
        // calls before that overwrite the app id and channel.
        if (context != null && !TextUtils.isEmpty(appID) && !isInitialized()) {
            try {
                TalkingDataGA.appId = appID;
                TalkingDataGA.channelId = partnerid;
                if (TextUtils.isEmpty(TalkingDataGA.channelId)) {
                    // An empty partner id falls back to a fixed default channel name.
                    TalkingDataGA.channelId = "TalkingData";
                }
                // Keeps the application context rather than the caller's context.
                appContext = context.getApplicationContext();
                handler.sendEmptyMessage(MSG_SESSION_START);
            } catch (Throwable t) {
            }
        }
    }

    public static void sessionStop() {
        // Posted without any checks on initialization.
        handler.sendEmptyMessage(MSG_SESSION_STOP);
    }

    void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_SESSION_STOP:
            // The stop time is stored before reportSession so the end event can include it; reset
            // runs only after the report has read the stored values.
            SessionPrefs.setTs(System.currentTimeMillis());
            reportSession();
            SessionPrefs.reset();

            break;
        case MSG_CUSTOM_RECORD:
            handlePendingEvent(msg);
            break;

        case MSG_ERROR:
            ReportRequest queued = (ReportRequest) msg.obj;
            // The body is hashed on the handler thread, and both the hash and the body are passed
            // to the exception event.
            String hash = ExceptionEvent.shortHash(queued.body);
            EventStore.saveEvent(new ExceptionEvent(hash, queued.body));
            break;
        case MSG_GAME_LOGIN:
            handleGameLogin(msg);
        
            break;
        case MSG_GAME_LOGOUT:
            handleGameLogout(msg);
            
            break;
        case MSG_LEVEL_UP:
            handleLevelUp(msg);
           
            break;
        case MSG_MISSION_COMPLETED:
            handleMissionCompleted(msg);
           
            break;
        case MSG_UPDATE_PROFILE:
            handleUpdateUserProfile(msg);
            
            break;
        case MSG_CUSTOM_EVENT:
            handleCustomEvent(msg);
       
            break;
        case MSG_CHARGE:
            handleCharge(msg);
            
            break;
        case MSG_PURCHASE:
            handlePurchase(msg);
           
            break;
        default:
            break;
        }
    }

    /**
     * The level comes from the level that onGameCustomEvent was given.
     */
    private static void handleCustomEvent(Message msg) {
        EventParams gameParams = (EventParams) msg.obj;
        SessionManager sessionManager = instance.sessionManager;
        sessionManager.setLevel(gameParams.level);
        EventStore.saveEvent(new ActionEvent(sessionManager.getSessionId(), sessionManager.getUserId(), gameParams.level, gameParams.category, gameParams.label, gameParams.extras));
    }
}
