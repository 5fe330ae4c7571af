/*
 * Runs an Xlet's application on its own low-priority worker thread and maps the Xlet lifecycle
 * onto it. startXlet starts or resumes the thread, pauseXlet sets a flag the loop waits on, and
 * destroyXlet stops the loop and blocks until it has ended. Any thread can post Actions through
 * handle; each frame the loop swaps them out under the lock and performs them, alongside
 * updateApplication. Every shared field except stopped is guarded by this object's monitor.
 */
import java.util.ArrayList;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

public class XletApplication
  implements EventHandler, Xlet {
  private Thread thread;
  private XletContext context;
  /**
   * Set only by destroyXlet; it tells markEnded to wake the waiting destroyXlet instead of calling
   * notifyDestroyed.
   */
  private boolean destroyRequested;
  /**
   * Volatile because runLoop reads it without holding the lock.
   */
  private volatile boolean stopped;
  private boolean ended;
  private boolean paused;
  /**
   * handle fills this list under the lock, and drainMessages swaps it with dispatchQueue, so
   * posting never waits for a dispatch to finish.
   */
  private ArrayList pendingMessages;
  /**
   * Only the run loop touches this list outside the lock.
   */
  private ArrayList dispatchQueue;

  /**
   * Logging is set up first unless isInitAllowed returns false.
   */
  public void initXlet(XletContext context) {
    try  {
      if (isInitAllowed()) {
        Logger.initLogging();
      }

      Logger.log(1, "start initXlet", context);
      synchronized (this) {
        this.thread = null;
        this.context = context;
        this.destroyRequested = false;
        this.ended = false;
        this.paused = false;
        this.pendingMessages = new ArrayList();
      }
    } finally {
      Logger.log(1, "end initXlet", context);
    }
  }

  /**
   * The first call creates and starts the thread; later calls, for example after pauseXlet, clear
   * paused and wake the loop.
   */
  public void startXlet() {
    try  {
      Logger.log(1, "start startXlet");
      synchronized (this) {
        if (this.thread == null)
          startAppThread();
        else
          restartApplicationThread();
      }
    } finally {
      Logger.log(1, "end startXlet");
    }
  }

  public void pauseXlet() {
    try  {
      Logger.log(1, "start pauseXlet");
      synchronized (this) {
        this.paused = true;
      }
    } finally {
      Logger.log(1, "end pauseXlet");
    }
  }

  /**
   * Does nothing if the thread never started or has already ended. Otherwise it stops the loop,
   * wakes it in case it is paused, and waits, releasing the monitor, until markEnded sets ended.
   * An interrupt ends the wait early with the flag restored, and log sinks are removed in every
   * case.
   */
  public void destroyXlet(boolean unconditional) {
    try {
      Logger.log(1, "start destroyXlet", unconditional);
      synchronized (this) {
        if ((this.thread == null) || (this.ended)) {
          return;
        }

        this.destroyRequested = true;
        this.stopped = true;
        restartApplicationThread();
        try {
          while (!this.ended) {
            wait();
          }
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
      }
    } finally {
      Logger.log(1, "end destroyXlet");
      Logger.removeSinks();
    }
  }

  /**
   * May be called from any thread; drainMessages performs the message later, in posting order.
   */
  public void handle(Action msg) {
    synchronized (this) {
      this.pendingMessages.add(msg);
      onMessagesQueued(this.pendingMessages);
    }
  }

  /**
   * tearDown and markEnded run even after an exception, so a waiting destroyXlet is released
   * whether the loop ends normally or fails.
   */
  public void runApplication() {
    Logger.log(1, "runApplication");
    try {
      // runLoop may throw InterruptedException without declaring it
      if (false) {
        throw (InterruptedException) null;
      }
      setUp();
      runLoop();
    } catch (InterruptedException e) {
      Logger.log(1, "runApplication interrupted", e);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      Logger.log(1, "Application exception", t);
    } finally {
      try {
        tearDown();
      } catch (Throwable t) {
        Logger.log(1, "tearDown exception", t);
      }
      markEnded();
    }
  }

  public void setUp() {
    Logger.log(1, "setUp");
  }

  public void runLoop() {
    while (!this.stopped)
      runFrame();
  }

  public void tearDown()
  {
    Logger.log(1, "tearDown"); } 
  public boolean updateApplication() { Logger.log(1, "updateApplication");
    return false;
  }

  /**
   * The non-short-circuit | makes both drainMessages and updateApplication run every frame, and
   * the 1 ms sleep happens only when neither did work. An interrupt is rethrown unchecked so it
   * reaches runApplication's handler.
   */
  public void runFrame()
  {
    try {
      waitIfPaused();
      if (!(drainMessages() | updateApplication())) {
        Thread.sleep(1L);
      }
    }
    catch (InterruptedException e)
    {
      throw rethrow(e);
    }
  }

  public void onPaused() {
    Logger.log(1, "paused");
  }

  public void onRestarted() {
    Logger.log(1, "restarted");
  }

  public synchronized XletContext getContext() {
    return this.context;
  }

  /**
   * Swapping the lists under the lock lets handle keep adding to a fresh list while this one is
   * dispatched without the lock. Messages posted during dispatch wait for the next frame. Returns
   * true when at least one message ran.
   */
  protected boolean drainMessages() {
    if (this.dispatchQueue == null) {
      this.dispatchQueue = new ArrayList();
    }

    synchronized (this) {
      ArrayList temp = this.dispatchQueue;
      this.dispatchQueue = this.pendingMessages;
      this.pendingMessages = temp;
    }

    int size = this.dispatchQueue.size();

    for (int i = 0; i < size; i++) {
      dispatchMessage((Action)this.dispatchQueue.get(i));
    }
    this.dispatchQueue.clear();
    return size > 0;
  }

  protected void dispatchMessage(Action message) {
    Logger.log(1, "Dispatch message", message);
    message.perform();
  }

  protected void onMessagesQueued(ArrayList queuedMessages) {
  }

  /**
   * If destroyXlet is waiting, notifyAll wakes it; otherwise the application stopped by itself and
   * the context is told it is destroyed.
   */
  private void markEnded() {
    Logger.log(1, "start endOfApplicationThread");
    synchronized (this) {
      this.ended = true;
      if (this.destroyRequested) {
        Logger.log(1, "notifyAll");
        notifyAll();
      } else {
        Logger.log(1, "notifyDestroyed");
        this.context.notifyDestroyed();
      }
    }
  }

  private Thread createAppThread() {
    Thread thread = new WorkerThread (this, "App[" + getClass().getName() + "]");

    thread.setPriority(Thread.MIN_PRIORITY);
    return thread;
  }

  /**
   * The hooks run outside the lock; the pause check and the wait each take it separately.
   */
  private void waitIfPaused() throws InterruptedException {
    if (isPaused()) {
      onPaused();
      waitForRestart();
      onRestarted();
    }
  }

  /**
   * Loops on paused to cover spurious wakeups; restartApplicationThread clears the flag and
   * notifies.
   */
  private void waitForRestart() throws InterruptedException {
    try {
      Logger.log(1, "start waitForRestart");
      synchronized (this) {
        while (this.paused) {
          wait();
        }
      }
    }
    finally
    {
      Logger.log(1, "end waitForRestart");
    }
  }

  private void restartApplicationThread() {
    try {
      Logger.log(1, "start restartApplicationThread");
      synchronized (this) {
        this.paused = false;
        notifyAll();
      }
    } finally {
      Logger.log(1, "end restartApplicationThread");
    }
  }

  private synchronized boolean isPaused() {
    return this.paused;
  }

  private void startAppThread() {
    this.thread = createAppThread();
    this.thread.start();
  }

  protected boolean isInitAllowed() {
    return true;
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Never returns normally; the RuntimeException return type lets callers write throw rethrow(e)
    // so the compiler sees the path end.
    throw (T) thrown;
  }
}
