/*
 * Holds one playback Player and its Blu-ray controls in static state, and relays their events to a
 * single PlaybackHandler. setup, usually reached through initialize, must run first: it stores the
 * xlet context, the provider and the EventHandler, and when a callback is given it binds a wrapper
 * of the handler over IXC. attachPlayer builds listener adapters around that EventHandler and
 * registers them on the controls. Events reach the private handlers through the dispatch methods,
 * and most are forwarded only while the title recorded at attach is still current. terminate
 * detaches everything, releases the player unless it was kept, and unbinds IXC.
 */
import java.rmi.NotBoundException;
import java.util.EventObject;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.Time;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;
import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.AsynchronousPiPControl;
import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryAudioControl;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.davic.media.SubtitlingLanguageControl;
import org.dvb.io.ixc.IxcRegistry;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitlingEventControl;

public class PlayerController {
  private static Player player;
  private static SubtitlingControl subtitleControl;
  private static PlaybackControl playbackControl;
  private static PlayListChangeControl playListControl;
  private static AudioControl audioControl;
  private static int currentTitle;
  private static PlaybackHandler playerListener;
  private static PlaybackListener playbackListener;
  /**
   * Media time to seek to, and time to stop at, in nanoseconds, applied on the first
   * PrefetchCompleteEvent; -1 means none.
   */
  private static long pendingStartTime;
  private static long pendingStopTime;
  private static ControllerListener controllerListener;
  private static AngleControl angleControl;
  private static AWTVideoSizeControl videoSizeControl;
  private static PiPControl pipControl;
  private static SecondaryAudioControl secondaryAudioControl;
  private static SecondaryGainControl secondaryGainControl;
  private static PrimaryGainControl primaryGainControl;
  private static AsynchronousPiPControl asyncPipControl;
  private static AngleChangeListener angleChangeListener;
  private static SubtitleListener subtitleListener;
  private static MediaSelectControl mediaSelectControl;
  private static MediaSelectListener mediaSelectListener;
  private static UOMaskTableControl uoMaskControl;
  private static UOMaskTableListener uoMaskListener;
  /**
   * Set on the first PrefetchCompleteEvent and never cleared, so this class starts the player at
   * most once per class load.
   */
  private static boolean started;
  /**
   * Last seen values of PSR 1 and PSR 2. A value of -1 turns off stream change checks until
   * initialize or a start event reads them again.
   */
  private static int lastPsr1;
  private static int lastPsr2;
  /**
   * Cached masked UO table. It is null when there is no UO mask control, and after end of media.
   */
  private static boolean[] maskedUoTable;
  private static XletContext xletContext;
  private static SessionCallback sessionCallback;
  private static PlayerProvider playerSource;
  private static EventHandler eventHandler;
  /**
   * True from end of media until the next start; while it is set, onStopping is not sent.
   */
  private static boolean ended;
  /**
   * When true, destroyPlayer only removes the listeners and leaves the player running and
   * unreleased. initialize sets it for the autostart player.
   */
  private static boolean keepPlayer;

  public PlayerController() {
  }

  static {
    started = false;
    lastPsr1 = -1;
    lastPsr2 = -1;
    maskedUoTable = null;
    pendingStartTime = -1L;
    pendingStopTime = -1L;
  }

  /**
   * setup runs first so that eventHandler exists before attachPlayer builds its adapters. When the
   * provider returns no player, nothing is attached and the PlaybackHandler is not stored.
   */
  public static void initialize(PlayerProvider provider, XletContext context, EventHandler handler, SessionCallback callback, PlaybackHandler listener) {
    setup(provider, context, handler, callback);

    try {
      Player autostartPlayer = provider.createPlayer(context);
      if (autostartPlayer != null) {
        // Records PSR 6 as the player's title. The event guards later compare it with the low 16
        // bits of PSR 6.
        attachPlayer(autostartPlayer, BdVideoConfig.getInstance().getPSR(6), true);
        playerListener = listener;
        // Takes the stream and mask baselines, so later subtitle or media-select events report
        // only real changes.
        lastPsr1 = getPsr1();
        lastPsr2 = getPsr2();
        maskedUoTable = readUoMask();
      }
    } catch (ServiceContextException e) {
      Logger.log(1, "Error finding autostart player", e);
    }

  }

  public static void setup(PlayerProvider provider, XletContext context, EventHandler handler, SessionCallback callback) {
    currentTitle = -1;
    xletContext = context;
    playerSource = provider;
    eventHandler = handler;
    // IXC binding happens only when a callback is given. unbindIxc tests the same field, so
    // binding and unbinding stay paired.
    if (callback != null) {
      sessionCallback = callback;
      bindIxcHandler(handler);
    }

  }

  private static void bindIxcHandler(EventHandler handler) {
    try {
      IxcRegistry.bind(xletContext, getIxcName(), new SynchronizedDelegate(handler));
    } catch (Exception e) {
      Logger.log(1, "", e);
    }

  }

  /**
   * The first xlet argument names the binding. Arguments of Foo give Foo; an empty array gives the
   * default, and so does any exception, such as a missing property. unbindIxc calls this again, so
   * the name must not change between bind and unbind.
   */
  private static String getIxcName() {
    try {
      String[] args = (String[])xletContext.getXletProperty("javax.tv.xlet.args");
      return args.length > 0 ? args[0] : "TitleChangeHandler";
    } catch (Exception e) {
      Logger.log(1, "Using default IXC name");
      return "TitleChangeHandler";
    }
  }

  private static void unbindIxc() {
    if (sessionCallback != null) {
      try {
        IxcRegistry.unbind(xletContext, getIxcName());
      } catch (NotBoundException e) {
        Logger.log(1, "", e);
      }

    }
  }

  /**
   * The adapters must exist before registerControls, which attaches them to the controls it finds.
   * The controller listener is added last, once all controls are wired. Each attach creates fresh
   * adapters.
   */
  private static void attachPlayer(Player newPlayer, int title, boolean keep) {
    player = newPlayer;
    keepPlayer = keep;
    Logger.log(1, "player =", newPlayer);
    currentTitle = title;
    controllerListener = new ControllerAdapter(eventHandler);
    playbackListener = new PlaybackEventListener(eventHandler);
    angleChangeListener = new AngleChangeAdapter(eventHandler);
    subtitleListener = new SubtitleListenerAdapter(eventHandler);
    mediaSelectListener = new MediaSelectAdapter(eventHandler);
    uoMaskListener = new UoMaskListenerAdapter(eventHandler);
    registerControls();
    newPlayer.addControllerListener(controllerListener);
  }

  public static void terminate() {
    Logger.log(1, "terminate");
    // Passing false skips onStopping. unbindIxc runs before sessionCallback is cleared, because it
    // checks that field.
    destroyPlayer(false);
    unbindIxc();
    playerListener = null;
    sessionCallback = null;
  }

  private static void destroyPlayer(boolean notifyStopping) {
    Logger.log(1, "destroyPlayerWithStoppingNotification", player, notifyStopping);
    if (player != null) {
      // onStopping is sent while the listeners are still attached and playerListener is still set.
      if (notifyStopping) {
        Logger.log(1, "fireOnStopping");
        fireOnStopping();
      }

      // Only these two controls may be absent. The subtitle, angle and playback controls must have
      // been found by registerControls, because their listeners are removed below without a null
      // check.
      if (mediaSelectControl != null) {
        mediaSelectControl.removeMediaSelectListener(mediaSelectListener);
      }

      if (uoMaskControl != null) {
        uoMaskControl.removeUOMaskTableEventListener(uoMaskListener);
      }

      ((SubtitlingEventControl)subtitleControl).removeSubtitleListener(subtitleListener);
      angleControl.removeAngleChangeListener(angleChangeListener);
      playbackControl.removePlaybackControlListener(playbackListener);
      Logger.log(1, "Removing playback control listener", playbackControl, playbackListener);
      player.removeControllerListener(controllerListener);
      if (!keepPlayer) {
        player.stop();

        // deallocate throws ClockStartedError on a started player. The error is ignored so that
        // the player is still handed back to the provider.
        try {
          player.deallocate();
        } catch (ClockStartedError e) {
        }

        playerSource.releasePlayer(player);
      }

      // playListControl is the only control cleared here; the other control fields keep their last
      // values until the next registerControls.
      player = null;
      keepPlayer = false;
      Logger.log(1, "player = null");
      playListControl = null;
      currentTitle = -1;
      playerListener = null;
    }

  }

  /**
   * Stops playback without detaching the listeners or releasing the player, unlike destroyPlayer.
   */
  static void stop(boolean notifyStopping) {
    Logger.log(1, "Stop");
    if (player != null) {
      if (notifyStopping) {
        fireOnStopping();
      }

      player.stop();
      Logger.log(1, "stop returned", getPlayerState());
    }

  }

  static void fireOnStopping() {
    Logger.log(1, "firing onStopping getState", getPlayerState());
    // Nothing is sent after end of media, without a player, or without a PlaybackHandler.
    if (!ended && player != null && playerListener != null) {
      playerListener.onStopping();
    }

  }

  public static int getPlayerState() {
    // With no player, the state reads as Unrealized.
    return player != null ? player.getState() : Controller.Unrealized;
  }

  /**
   * Starts the given title through the xlet's TitleContext; any exception is only logged.
   */
  public static void jumpTitle(int titleNumber) {
    try {
      Logger.log(1, "jumpTitle", titleNumber);
      SIManager siManager = SIManager.createInstance();
      BDLocator locator = new BDLocator(null, titleNumber, -1);
      Title title = (Title)siManager.getService(locator);
      TitleContext titleContext = (TitleContext)ServiceContextFactory.getInstance().getServiceContext(xletContext);
      titleContext.start(title, true);
    } catch (Exception e) {
      Logger.log(1, "", e);
    }

  }

  /**
   * Returns nanoseconds, or 0 when there is no player or the player throws.
   */
  public static long getMediaTime() {
    long time = 0L;

    try {
      if (player != null) {
        time = player.getMediaNanoseconds();
      }
    } catch (Exception e) {
    }

    return time;
  }

  /**
   * Takes nanoseconds. With no player, the call fails inside the try and is only logged.
   */
  public static void setMediaTime(long time) {
    try {
      Logger.log(1, "setMediaTime", time);
      player.setMediaTime(new Time(time));
    } catch (Exception e) {
      Logger.log(1, "", e);
    }

  }

  /**
   * These three methods read controls found by registerControls, so a player must have been
   * attached first.
   */
  public static int getCurrentSubtitleStream() {
    return subtitleControl.getCurrentStreamNumber();
  }

  public static boolean isSubtitlingOn() {
    return ((SubtitlingLanguageControl)subtitleControl).isSubtitlingOn();
  }

  public static int getCurrentAudioStream() {
    return audioControl.getCurrentStreamNumber();
  }

  /**
   * Each control lands in at most one field because the tests form one else-if chain, so their
   * order matters. PrimaryAudioControl is tested before the plain AudioControl branch, which fills
   * audioControl only while it is still null. The PiPControl test excludes the asynchronous kind,
   * so that kind reaches its own branch.
   */
  private static void registerControls() {
    Control[] controls = player.getControls();

    for(int i = 0; i < controls.length; ++i) {
      if (controls[i] instanceof SubtitlingControl) {
        subtitleControl = (SubtitlingControl)controls[i];
        ((SubtitlingEventControl)subtitleControl).addSubtitleListener(subtitleListener);
      } else if (controls[i] instanceof PlaybackControl) {
        playbackControl = (PlaybackControl)controls[i];
        playbackControl.addPlaybackControlListener(playbackListener);
        Logger.log(1, "Adding playback control listener", playbackControl, playbackListener);
      } else if (controls[i] instanceof PlayListChangeControl) {
        playListControl = (PlayListChangeControl)controls[i];
        Logger.log(1, "Playlist", playListControl.getCurrentPlayList());
      } else if (controls[i] instanceof PrimaryAudioControl) {
        audioControl = (AudioControl)controls[i];
      } else if (controls[i] instanceof SecondaryAudioControl) {
        secondaryAudioControl = (SecondaryAudioControl)controls[i];
      } else if (controls[i] instanceof AudioControl) {
        if (audioControl == null) {
          audioControl = (AudioControl)controls[i];
        }
      } else if (controls[i] instanceof AngleControl) {
        angleControl = (AngleControl)controls[i];
        angleControl.addAngleChangeListener(angleChangeListener);
      } else if (controls[i] instanceof AWTVideoSizeControl) {
        videoSizeControl = (AWTVideoSizeControl)controls[i];
      } else if (controls[i] instanceof PiPControl && !(controls[i] instanceof AsynchronousPiPControl)) {
        pipControl = (PiPControl)controls[i];
      } else if (controls[i] instanceof PrimaryGainControl) {
        primaryGainControl = (PrimaryGainControl)controls[i];
      } else if (controls[i] instanceof SecondaryGainControl) {
        secondaryGainControl = (SecondaryGainControl)controls[i];
      } else if (controls[i] instanceof AsynchronousPiPControl) {
        asyncPipControl = (AsynchronousPiPControl)controls[i];
      } else if (controls[i] instanceof MediaSelectControl) {
        mediaSelectControl = (MediaSelectControl)controls[i];
        mediaSelectControl.addMediaSelectListener(mediaSelectListener);
      } else if (controls[i] instanceof UOMaskTableControl) {
        uoMaskControl = (UOMaskTableControl)controls[i];
        uoMaskControl.addUOMaskTableEventListener(uoMaskListener);
      }
    }

  }

  /**
   * Events from any other controller are ignored. A media time change is tested on its own, so the
   * same event can also reach one of the branches below.
   */
  private static void handleControllerEvent(ControllerEvent event) {
    if (event.getSourceController() == player) {
      if (event instanceof MediaTimePositionChangedEvent) {
        onMediaTimeChanged((MediaTimePositionChangedEvent)event);
      }

      if (event instanceof StartEvent) {
        onStart();
      } else if (event instanceof EndOfMediaEvent) {
        onEndOfMedia();
      } else if (event instanceof StopAtTimeEvent) {
        onStopAtTime();
      } else if (event instanceof DataStarvedEvent) {
        onDataStarved();
      } else if (event instanceof PrefetchCompleteEvent) {
        onPrefetchComplete();
      } else if (event instanceof RateChangeEvent) {
        onRateChange();
      } else if (event instanceof ResourceWithdrawnEvent) {
        onResourceWithdrawn();
      } else if (event instanceof DurationUpdateEvent) {
        onDurationUpdate((DurationUpdateEvent)event);
      } else if (event instanceof MediaPresentedEvent) {
        onMediaPresented();
      }

    }
  }

  /**
   * Like the other title-guarded handlers, this forwards only while the title recorded at attach
   * equals the current title. Example: attached at title 3 with PSR 6 now at 4, the event is
   * dropped.
   */
  private static void onMediaPresented() {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onMediaPresented();
      }

    }
  }

  private static void onDurationUpdate(DurationUpdateEvent event) {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onDurationUpdate(event.getDuration().getNanoseconds());
      }

    }
  }

  private static void onResourceWithdrawn() {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onResourceWithdrawn();
      }

    }
  }

  private static void onDataStarved() {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onDataStarved();
      }

    }
  }

  private static void handleAngleChange(AngleChangeEvent event) {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onAngleChange(event.getAngle());
      }

    }
  }

  // Notifies the listener when the audio (PSR 1) or subtitle (PSR 2) stream selection changed
  private static void checkStateChanges() {
    // Both baselines must be set, which holds from initialize or a start event until end of media.
    // Each PSR is compared and re-baselined on its own.
    if (playerListener != null && lastPsr1 != -1 && lastPsr2 != -1) {
      int psr1 = getPsr1();
      if (lastPsr1 != psr1) {
        playerListener.onAudioStreamChange(getCurrentAudioStream());
        lastPsr1 = psr1;
      }

      int psr2 = getPsr2();
      if (psr2 != lastPsr2) {
        playerListener.onSubtitleChange(getCurrentSubtitleStream(), isSubtitlingOn());
        lastPsr2 = psr2;
      }

    }
  }

  private static void handleSubtitleEvent(EventObject event) {
    // Only events from the subtitle control found at attach count.
    if (event.getSource() == subtitleControl) {
      checkStateChanges();
    }
  }

  private static void handleMediaSelectEvent(MediaSelectEvent event) {
    // Only selections reported against the current player count.
    if (event.getSource() == player) {
      checkStateChanges();
    }
  }

  private static void onStopAtTime() {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onStopAtTime();
      }

    }
  }

  private static void onRateChange() {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onRateChange();
      }

    }
  }

  /**
   * Runs only on the first prefetch complete, and without the title guard. It applies any pending
   * seek, then sets the stop time or clears it with Clock.RESET. It clears both pending values,
   * notifies the handler and then starts the player.
   */
  private static void onPrefetchComplete() {
    if (!started) {
      started = true;
      if (pendingStartTime >= 0L) {
        setMediaTime(pendingStartTime);
      }

      if (pendingStopTime >= 0L) {
        player.setStopTime(new Time(pendingStopTime));
      } else {
        player.setStopTime(Clock.RESET);
      }

      pendingStartTime = -1L;
      pendingStopTime = -1L;
      if (playerListener != null) {
        playerListener.onPrefetchComplete();
      }

      Logger.log(1, "start player");
      player.start();
    }
  }

  private static void handlePlayItem(PlaybackPlayItemEvent event) {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onPlayItem(event.getPlayItem());
      }

    }
  }

  private static void handlePlaybackMark(PlaybackMarkEvent event) {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onPlaybackMark(event.getMark());
      }

    }
  }

  private static void updateMaskCache() {
    // Without a UO mask control, the previous cache is left as it is.
    if (uoMaskControl != null) {
      maskedUoTable = readUoMask();
    }

  }

  private static void handleUoMasked(UOMaskedEvent event) {
    // Masked operations are only logged.
    Logger.log(1, "uo masked:", event.getUOMaskPosition());
  }

  private static void onStart() {
    // ended is cleared before the title test, so onStopping becomes possible again even after a
    // start on another title.
    ended = false;
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onStart();
      }

      // Re-baselines after notifying, which also turns stream change checks back on after end of
      // media.
      lastPsr1 = getPsr1();
      lastPsr2 = getPsr2();
      maskedUoTable = readUoMask();
    }
  }

  public static int getCurrentTitle() {
    // With a player, the title is the low 16 bits of PSR 6, so a PSR 6 of 0x00010005 reads as 5.
    // Without a player, the recorded title is returned.
    return player == null ? currentTitle : BdVideoConfig.getInstance().getPSR(6) & 0xFFFF;
  }

  private static void onEndOfMedia() {
    // State is reset before the title test, so end of media even on another title stops stream
    // change checks.
    ended = true;
    lastPsr1 = -1;
    lastPsr2 = -1;
    maskedUoTable = null;
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onEndOfMedia();
      }

    }
  }

  private static void onMediaTimeChanged(MediaTimePositionChangedEvent event) {
    if (currentTitle == getCurrentTitle()) {
      if (playerListener != null) {
        playerListener.onMediaTimeChanged(event);
      }

    }
  }

  private static int getPsr1() {
    return PsrAccess.readPsr(1);
  }

  private static int getPsr2() {
    return PsrAccess.readPsr(2);
  }

  private static boolean[] readUoMask() {
    if (uoMaskControl != null) {
      return uoMaskControl.getMaskedUOTable();
    } else {
      return null;
    }
  }

  /**
   * Returns the first Player among the content handlers of the xlet's service context, or null.
   */
  public static Player findPlayer(XletContext context) throws ServiceContextException {
    ServiceContext serviceContext = ServiceContextFactory.getInstance().getServiceContext(context);
    ServiceContentHandler[] handlers = serviceContext.getServiceContentHandlers();

    for(int i = 0; i < handlers.length; ++i) {
      if (handlers[i] instanceof Player) {
        return (Player)handlers[i];
      }
    }

    return null;
  }

  /**
   * Package-level entry points for events from outside this class; each one only delegates to its
   * private handler.
   */
  static void dispatchController(ControllerEvent event) {
    handleControllerEvent(event);
  }

  static void dispatchPlaybackMark(PlaybackMarkEvent event) {
    handlePlaybackMark(event);
  }

  static void dispatchPlayItem(PlaybackPlayItemEvent event) {
    handlePlayItem(event);
  }

  static void dispatchAngleChange(AngleChangeEvent event) {
    handleAngleChange(event);
  }

  static void dispatchSubtitleEvent(EventObject event) {
    handleSubtitleEvent(event);
  }

  static void dispatchMediaSelect(MediaSelectEvent event) {
    handleMediaSelectEvent(event);
  }

  static void refreshMask() {
    updateMaskCache();
  }

  static void dispatchUoMasked(UOMaskedEvent event) {
    handleUoMasked(event);
  }
}
