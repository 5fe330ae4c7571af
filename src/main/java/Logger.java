/*
 * Static logging hub configured from two properties files under the virtual file system root.
 * logger.properties turns logging on and chooses categories and sinks, while core.logging=true in
 * boot.properties forces on logging, category 1, console output and a core.log file. Until
 * initLogging runs, enabled is false and no sinks exist, so every log call is dropped. Each log
 * overload checks its category against the mask and builds a line with elapsed time and thread.
 * emit then writes that line to every sink under a shared lock.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Provides logging services.
 */

public final class Logger
{
        /**
         * Set of debug categories that are currently enabled.
         */
        private static int categoryMask     = 0;
        private static boolean enabled = false;

        /**
         * The line separator string.
         */
        private static String lineSeparator = System.getProperty("line.separator");

        /**
         * The registered logging sinks.
         */
        private static ArrayList sinks = null;

        private static boolean callerInfoEnabled = false;

        /**
         * Guards the sink list during configuration, emission and removal.
         */
        private final static Object lock = new Object();
        
        /**
         * Kept separately so setDisplay can later give it a Compositor and the configured font
         * size.
         */
        private static SubtitleRenderer displaySink = null;
        private static int displayFontSize = 12;
        
        /**
         * Base for the elapsed time at the start of every line; markStart resets it.
         */
        private static long startTimeMillis = 0;

        public static void initLogging()
        {
            try {

                System.out.println("-----initLogging");
                synchronized (lock)
                {
                    // The path uses forward slashes, which resolvePath turns into platform
                    // separators under bluray.vfs.root. A missing file yields empty Properties, so
                    // every setting then reads as "0".
                    Properties props = loadProperties("BDMV/JAR/88888/logger.properties");
                    // boot.properties is tested for the value true, while logger.properties flags
                    // use 1.
                    boolean coreEnabled = readSetting("core.logging",loadProperties("BDMV/JAR/88888/boot.properties")).equals("true");
                	// Either source turns logging on; for example, enable.logging=0 together with
                	// core.logging=true in boot.properties still gives true.
                	enabled = readSetting("enable.logging",props).equals("1") | coreEnabled;
                	System.out.println("-----Logging on " + enabled);

                    if (enabled) {
                        // category bits: 1 core, 2 cross, 4 common
                        categoryMask =  0;
                        // Category bits combine: core plus common gives mask 5, and a message
                        // logged with category 3 then also needs bit 2, so it is dropped.
                        if (readSetting("core.logging",props).equals("1") || coreEnabled) categoryMask |= 1;
                        System.out.println("-----Core Logging on " + ((categoryMask&1)==1));                        
                        if (readSetting("cross.logging",props).equals("1")) categoryMask |= 2;
                        if (readSetting("common.logging",props).equals("1")) categoryMask |= 4;
                        // Console output also follows the boot-level core switch, not only
                        // sysout.logging.
                        if (readSetting("sysout.logging",props).equals("1") || coreEnabled){
                                addSink(new ConsoleLogger());
        				} 
        				
                        if (readSetting("display.logging",props).equals("1")) {
                        	displaySink = new SubtitleRenderer();
                        	addSink(displaySink);
                            // The font size is read only when the display sink exists, because
                            // only that sink uses it.
                            applyFontSize(props);
        				}
                        
                        // Both file sinks share one append flag; when it is false, each FileWriter
                        // truncates its file on open.
                        boolean append = readSetting("file.append",props).equals("1");
                        if (coreEnabled) {
                        	addSink(new FileLogSink("core.log",append));
                        }
                        if (readSetting("file.logging",props).equals("1")) {
                        	addSink(new FileLogSink("logger.log",append));
                        }
                        if (readSetting("dvbtest.logging",props).equals("1")) {
                        	addSink(new DvbTestLogger());
                        }
                        
                        // When this is on, emit prefixes each line with the caller's stack
                        // location, which costs one thrown exception and stack walk per sink per
                        // line.
                        callerInfoEnabled = readSetting("callerinfo.logging",props).equals("1");

                        // Elapsed times in every later line are measured from here.
                        markStart();
                        
                    }

                }
        
            } catch (Throwable t) { }  // Don't let this cause a crash
        }
        
        public static void markStart() {
        	startTimeMillis = System.currentTimeMillis();
        }

		private static void applyFontSize(Properties props) {
			
			try {
				int size = Integer.parseInt(readSetting("display.fontsize",props));
				// Values of 3 or less keep the default of 12, as do non-numbers. An absent key
				// reads as "0", so it falls here too.
				if (size > 3) {
					displayFontSize = size;
				}
			} catch (NumberFormatException e) {
				// keep the default font size
			}
		}
		
		public static void setDisplay(Compositor c) {
			// Does nothing unless initLogging created the display sink, so it must be called after
			// initLogging.
			if (displaySink != null) {
				displaySink.init(c,displayFontSize);
			}
		}

		private static String readSetting(String key, Properties props) {
            // Absent keys read as "0", so every 1-valued flag defaults to off.
            String res = "0";
			if (props.getProperty(key) != null)
                                        res = props.getProperty(key);
			return res;
		}

        /**
         * Adds a logging sink.
         *
         * @param s the sink to add
         */
        public static void addSink(LineSink s)
        {
                // The list is created lazily, so sinks stays null until the first sink arrives;
                // isEnabled treats null as nothing to write to.
                if (sinks == null)
                      sinks = new ArrayList();
                sinks.add(s);
        }

        /**
         * Closes and removes all logging sinks.
         */
        public static void removeSinks()
        {
                if (sinks != null)
                {
                      synchronized (lock)
                      {
                            Iterator i = sinks.iterator();
                            while (i.hasNext())
                            {
                                      LineSink ls = (LineSink)i.next();
                                      // Each sink is closed before the list is dropped; for a
                                      // FileLogSink this closes its file.
                                      ls.close();
                            }
                            // Clearing the list makes isEnabled false for every category until a
                            // sink is added again.
                            sinks = null;
                      }
                }
        }

        
        /**
         * Writes the message and the throwable's stack trace to each logging sink
         * if the specified debug category is enabled.
         * 
         * @param category the category of the log message
         * @param msg the text message to be logged 
         * @param t the <code>Throwable</code> to be logged
         */
        public static void log(int category, String msg, Throwable t)
        {
                // The category test comes first, so formatting and the stack trace are skipped
                // when the category is off; the other overloads follow the same pattern.
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg,stackTraceToString(t)}));
        }
        
        /**
         * Writes the message to each logging sink
         * if the specified debug category is enabled.
         * 
         * @param category the category of the log message
         * @param msg the text message to be logged
         */
        public static void log(int category, String msg)
        {
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg}));
        }

        public static void log(int category, String msg, boolean b)
        {
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg,stringOf(b)}));
        }
        
        public static void log(int category, String msg, long l)
        {
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg,stringOf(l)}));
        }

        public static void log(int category, String msg, Object o)
        {
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg,stringOf(o)}));
        }
        
        public static void log(int category, String msg, Object o, Object o2)
        {
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg,stringOf(o),stringOf(o2)}));
        }      
        
        public static void log(int category, String msg, Object o, boolean b)
        {
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg,stringOf(o),stringOf(b)}));
        }
        
        public static void log(int category, String msg, long l1, long l2)
        {
                if (isEnabled(category))
                      emit(formatLine(new String[]{msg,stringOf(l1),stringOf(l2)}));
        }
        
        public static String stringOf(boolean b) {
        	return String.valueOf(b);
        }
        
        public static String stringOf(long l) {
        	return String.valueOf(l);
        }
             
        public static String stringOf(Object o) {
        	return String.valueOf(o);
        }

        private static void emit(String line) {
            synchronized (lock)
            {
                      // Checked again under the lock because removeSinks can clear the list
                      // between isEnabled and this point.
                      if (sinks == null) return;
                      Iterator i = sinks.iterator();
                      if (!callerInfoEnabled) {
                          while (i.hasNext())
                          {
                                    LineSink ls = (LineSink)i.next();
                                    ls.write(line);
                          }
                      } else {
                          while (i.hasNext())
                          {
                                    LineSink ls = (LineSink)i.next();
                                    // Depth 5 skips the exception header, callerLocation, emit and
                                    // the log overload, so it lands on the frame that called
                                    // Logger.log.
                                    ls.write(callerLocation(5)+line);
                          }                    	
                      }
            }        
            
        }

        private static boolean isEnabled(int category) {
              // A category passes only when all of its bits are in the mask; mask 3 passes 1, 2
              // and 3 but not 4, and category 0 passes whenever logging is on.
              return enabled && (category & categoryMask) == category && sinks != null;
        }
        
        private static String formatLine(String[] s)
        {
              StringBuffer buf = new StringBuffer();
              // Each line is the elapsed milliseconds in brackets, then the thread's toString,
              // then each part followed by a space; for example "[1520]Thread[main,5,main] msg 42
              // ".
              buf.append("[" + (System.currentTimeMillis()-startTimeMillis) );
              buf.append("]");
              buf.append(Thread.currentThread());
              buf.append(" ");
                
              for (int i = 0; i < s.length; i++)
              {
                  buf.append(s[i]);
                  buf.append(" ");
              }
                
              return buf.toString();
        }
        
        private static String stackTraceToString(Throwable t)
        {
              StringWriter writer = new StringWriter();
              // The separator puts the stack trace on its own line after the message.
              writer.write(lineSeparator);
  
              PrintWriter printWriter = new PrintWriter(writer);
              t.printStackTrace(printWriter);
              printWriter.close();

              return writer.toString();
        }

        /**
         * Returns the stack frame at the given depth, taken from a
         * freshly thrown exception, with the leading "at " removed.
         */
        private static String callerLocation (int level)
        {
            String str = "";
            int start = 0;
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            try {
                // Throwing and catching a fresh exception captures the current call stack as text.
                throw new Exception("who");
            }
            catch (Exception ex) {
                ex.printStackTrace(printWriter);
                StringTokenizer tokenizer = new StringTokenizer(writer.getBuffer().toString(), lineSeparator);

                int count = 0;
                while(tokenizer.hasMoreTokens()) {
                   if(++count == level) {
                        // Switching the delimiter to "(" takes the rest of the frame line up to
                        // its argument list. For example, "\tat Menu.open(Menu.java:12)" yields
                        // "Menu.open:" once the text through "at " is cut off below.
                        str += tokenizer.nextToken("(")+":";
                        start = str.indexOf("at") + 3;
                        break;
                   }
                   tokenizer.nextToken();
                }

                printWriter.close();
            }
            return str.substring(start);
        }

        private static Properties loadProperties(String location)
        {
            Properties props = new Properties();
            try
            {
                // Only IOException is caught, which includes a missing file, so the result is then
                // an empty Properties.
                FileInputStream input = new FileInputStream(resolvePath(location));
                try
                {
                        props.load(input);
                }
                finally
                {
                        input.close();
                }
            }
            catch (IOException e)
            {

            }
            return props;
        }
        
        
        
        private static String resolvePath(String name)
        {
        	StringBuffer sb = new StringBuffer();
        	sb.append(System.getProperty("bluray.vfs.root"));
        	sb.append(File.separator);
        	int length = name.length();
            // Converts each / to File.separator; for example, BDMV/JAR/x.properties becomes
            // <root>\BDMV\JAR\x.properties where the separator is a backslash.
            for (int i = 0; i < length; i++)
            {
                    char c = name.charAt(i);
                    if (c == '/')
                            sb.append(File.separator);
                    else
                            sb.append(c);
            }
            return sb.toString();
        }

}
