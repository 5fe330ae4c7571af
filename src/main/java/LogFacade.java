/**
 * Static front for a replaceable LogSink, which defaults to a ConsoleLogSink. A message passes
 * only when its level is at most maxLevel, which starts at 200, so a level-400 message is dropped
 * while a level-100 message passes. The key/value overloads join key and value before the same
 * check. Exception, throwable and flush calls skip the level filter.
 */
public class LogFacade {
	
  private static LogSink sink = new ConsoleLogSink();
  private static int maxLevel = 200;

  public static void setMaxLevel(int ml) {
	  maxLevel = ml;
  }

  public static int getMaxLevel() {
	  return maxLevel;
  }
  
  public static void setSink(LogSink s) {
	  sink = s;
  }
  
  public static void log(String key, String val, int level) {
	  if (level <= maxLevel) {
		  StringBuffer buf = new StringBuffer(2);
		  buf.append(key);  buf.append(val);
		  LogFacade.log(buf.toString(),level);
	  }
  }

  public static void log(String key, long val, int level) {
	if (level <= maxLevel) {
	  StringBuffer buf = new StringBuffer(2);
	  buf.append(key); buf.append(val);
	  LogFacade.log(buf.toString(),level);
	}
  }
  
  public static void log(String val, int level) {
	  if (level <= maxLevel) { 
		  sink.logMessage(val,level);
	  }
  }
  
  public static void logException(Exception e, boolean recoverable) {
	  sink.logException(e,recoverable);
  }
  
  public static void logThrowable(Throwable e) {
	  sink.logThrowable(e);
  }
  
  public static void flush() {
	  sink.flush();
  }
}
