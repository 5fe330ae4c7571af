/*
 * Extracts zip archives, fetched from a URL or stored in its resource directory, into that
 * directory. It reports each chunk written to a progress listener and can enforce a time limit.
 * Both unzip methods take the same path: arm a one-shot timer, mark the unzipper running, and
 * stream entries to disk. Then they either cancel the timer or, if the limit passed, delete what
 * was written. The timer's tasks run on the Timer's own thread, and onTimeout, reached through the
 * static handleTimeout, sets timedOut and clears running; for this reason those flags go through
 * synchronized methods. Each unzip method returns isRunning, so true means no timeout and no
 * exception.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Unzipper {
    /**
     * Zero or negative disables the time limit.
     */
    private int timeoutMillis;
    /**
     * Set by start when an unzip begins and cleared by stop on timeout or failure; its value at
     * the end is what the unzip methods return.
     */
    private boolean running;
    private boolean timedOut;
    private ProgressListener progressListener;
    private String directory;
    /**
     * Every file opened for writing is appended here as a File so that a timeout can delete it.
     */
    private ArrayList extracted = new ArrayList();

    public Unzipper( int timeoutMillis, String directory ) {
        this.timeoutMillis = timeoutMillis;
        this.directory = directory;
        // Installs a default listener; since setProgressListener ignores null, progressListener is
        // never null afterwards.
        setProgressListener( new DownloadListener() );
        timedOut = false;
    }

    public void setProgressListener( ProgressListener progressListener ) {
        if ( progressListener != null ) {
            this.progressListener = progressListener;
        }
    }

    private synchronized void markTimedOut() {
        timedOut = true;
    }

    private synchronized boolean isTimedOut() {
        return timedOut;
    }

    private void onTimeout() {
        LogFacade.log( "UNZIP TIMEOUT EXPIRED!", 300 );
        // Sets the flag first and then clears running, so the unzip loop skips the remaining
        // entries and the method returns false.
        markTimedOut();
        stop();
    }

    public boolean unzipFromUrl( MetaData metaData ) {
        LogFacade.log( "unzip resourceDirectory = ", directory, 300 );
        LogFacade.log( "unzipping file: ", metaData.getUri(), 300 );

        // 65536 bytes serves as the input buffer, the read chunk and the output buffer.
        int BUFFER_SIZE = 64 * 1024;
        long startTime = System.currentTimeMillis();
        // Armed before start, so the limit also covers opening the connection; null when no limit
        // is set.
        Timer timer = startTimeoutTimer();
        ZipInputStream zis = null;

        try {
            start();

            URL url = new URL( metaData.getUri() );
            url.openConnection();

            InputStream is = BdVideoConfig.openStream( url );

            zis = new ZipInputStream(new BufferedInputStream( is, BUFFER_SIZE ));
            ZipEntry zipEntry = null;

            long startTimeExtract = System.currentTimeMillis();
            LogFacade.log( "extraction started at: ", startTimeExtract, 300 );
            // getNextEntry runs before the timeout check, and the copy loop below does not check
            // it, so an entry already being copied is finished and the loop stops at the next
            // entry boundary.
            while( ( zipEntry = zis.getNextEntry() ) != null && !isTimedOut() ) {
                // Directory entries are skipped; mkdirs creates their folders on demand for the
                // files inside them.
                if( zipEntry.isDirectory() ) {
                    System.out.println( "zipEntry.getName() = " + zipEntry.getName() + " is directory" );
                    continue;
                }

                byte[] data = new byte[ BUFFER_SIZE ];

                // resolveEntry returns null for a name that resolves outside directory, such as
                // ../x, so such entries are never written.
                File file = resolveEntry( directory, zipEntry.getName() );
                if( file == null ) {
                    LogFacade.log( "skipping entry outside of directory: ", zipEntry.getName(), 300 );
                    continue;
                }
                // Creates any intermediate folders in the entry path, e.g. a/b for a/b/c.txt.
                file.getParentFile().mkdirs();
                LogFacade.log( "file.getAbsolutePath() = ", file.getAbsolutePath(), 300 );

                BufferedOutputStream dest = new BufferedOutputStream( new FileOutputStream( file ), BUFFER_SIZE );
                // Recorded as soon as the output file is created, before any bytes are copied, so
                // a partly written file is still deleted on timeout.
                extracted.add( file );

                try {
                    int count = 0;
                    while( ( count = zis.read( data, 0, data.length ) ) != -1 ) {
                        dest.write( data, 0, count );
                        // Reports each chunk's byte count, at most 65536, not a running total; a
                        // listener that needs a total must sum them.
                        progressListener.onProgress( count );
                    }
                } finally {
                    dest.close();
                }
                zis.closeEntry();

            }
            if( !isTimedOut() ) {
                // Cancelling on normal completion keeps the pending timeout task from running
                // later.
                if( timer != null ) {
                    timer.cancel();
                }
                long finishTimeExtract = System.currentTimeMillis();
                LogFacade.log( "extraction complete at: ", finishTimeExtract, 300 );
                LogFacade.log( "extraction duration: ", finishTimeExtract - startTimeExtract, 300 );
                long endTime = System.currentTimeMillis();
                LogFacade.log("BUFSIZE = " + BUFFER_SIZE + ": unzipping " + metaData.getUri() + " takes " + (endTime-startTime) + " millisec", 300);
            } else {
                LogFacade.log( "Deleting extracted files.", 300 );
                LogFacade.log( "extraction duration: ", System.currentTimeMillis() - startTimeExtract, 300 );
                // On timeout, deletes everything written so far plus any files named by the
                // entries still unread in the stream.
                deleteExtracted( metaData, zis );
            }

        } catch( Throwable t ) {
            LogFacade.logThrowable( t );
            stop();
            if( timer != null ) {
                timer.cancel();
            }
        } finally {
            if( zis != null ) {
                try {
                    zis.close();
                } catch( Throwable t ) {
                    LogFacade.logThrowable( t );
                }
            }
        }
        // True only if neither onTimeout nor the catch block called stop after start.
        return isRunning();
    }

    public boolean unzipFile( MetaData metaData ) {
        LogFacade.log( "unzip resourceDirectory = ", directory, 300 );

        // The archive is read from directory/localPath, the same folder its entries are written
        // into.
        File file = new File( directory, metaData.getLocalPath() );

        LogFacade.log( "unzipping file: ", file.getAbsolutePath(), 300 );

        int BUFFER_SIZE = 64 * 1024;
        long startTime = System.currentTimeMillis();
        Timer timer = startTimeoutTimer();
        ZipInputStream zis = null;
        try {
            start();

            zis = new ZipInputStream(new BufferedInputStream( new FileInputStream( file.getAbsolutePath() ), BUFFER_SIZE ));
            ZipEntry zipEntry = null;

            long startTimeExtract = System.currentTimeMillis();
            LogFacade.log( "extraction started at: ", startTimeExtract, 300 );
            while( ( zipEntry = zis.getNextEntry() ) != null && !isTimedOut() ) {
                if( zipEntry.isDirectory() ) {
                    System.out.println( "zipEntry.getName() = " + zipEntry.getName() + " is directory" );
                    continue;
                }

                byte[] data = new byte[ BUFFER_SIZE ];

                File entryFile = resolveEntry( directory, zipEntry.getName() );
                if( entryFile == null ) {
                    LogFacade.log( "skipping entry outside of directory: ", zipEntry.getName(), 300 );
                    continue;
                }
                entryFile.getParentFile().mkdirs();
                LogFacade.log( "file.getAbsolutePath() = ", entryFile.getAbsolutePath(), 300 );

                BufferedOutputStream dest = new BufferedOutputStream( new FileOutputStream( entryFile ), BUFFER_SIZE );
                extracted.add( entryFile );

                try {
                    int count = 0;
                    while( ( count = zis.read( data, 0, data.length ) ) != -1 ) {
                        dest.write( data, 0, count );
                        progressListener.onProgress( count );
                    }
                } finally {
                    dest.close();
                }
                zis.closeEntry();

            }
            if( !isTimedOut() ) {
                if( timer != null ) {
                    timer.cancel();
                }
                long finishTimeExtract = System.currentTimeMillis();
                LogFacade.log( "extraction complete at: ", finishTimeExtract, 300 );
                LogFacade.log( "extraction duration: ", finishTimeExtract - startTimeExtract, 300 );
                long endTime = System.currentTimeMillis();
                LogFacade.log("BUFSIZE = " + BUFFER_SIZE + ": unzipping " + file.getAbsolutePath() + " takes " + (endTime-startTime) + " millisec", 300);
            } else {
                LogFacade.log( "Deleting extracted files.", 300 );
                LogFacade.log( "extraction duration: ", System.currentTimeMillis() - startTimeExtract, 300 );
                deleteExtracted( metaData, zis );
            }

        } catch( Throwable t ) {
            LogFacade.logThrowable( t );
            stop();
            if( timer != null ) {
                timer.cancel();
            }
        } finally {
            if( zis != null ) {
                try {
                    zis.close();
                    // The source archive is deleted after its stream closes, whether extraction
                    // succeeded, timed out or failed, as long as the stream was opened and closing
                    // it did not throw.
                    file.delete();
                } catch( Throwable t ) {
                    LogFacade.logThrowable( t );
                }
            }
        }
        return isRunning();
    }

    // Deletes the files extracted so far and those named by the entries still left in the stream.
    private void deleteExtracted( MetaData metaData, ZipInputStream zis ) throws IOException {
        for( int i = 0; i < extracted.size(); i++ ) {
            ( ( File )extracted.get( i ) ).delete();
        }
        ZipEntry zipEntry = null;
        // Reads on from where the extraction loop stopped, so only entries after the last one read
        // are visited; resolveEntry keeps these deletions inside directory.
        while( ( zipEntry = zis.getNextEntry() ) != null ) {
            File file = resolveEntry( directory, zipEntry.getName() );
            if( file != null && file.exists() ) {
                file.delete();
            }
        }
    }

    // Resolves an entry name against a base folder; returns null if the result lies outside that folder.
    private static File resolveEntry( String base, String name ) throws IOException {
        File file = new File( base, name );
        // Canonical paths resolve . and .. segments, so the prefix test compares real locations.
        String basePath = new File( base, "" ).getCanonicalPath();
        // The trailing separator stops a sibling such as /data/res2 from matching base /data/res;
        // base /data/res with name ../x gives /data/x, which fails the test and returns null.
        if( !basePath.endsWith( File.separator ) ) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith( basePath ) ? file : null;
    }

    private Timer startTimeoutTimer() {
        if( timeoutMillis <= 0 ) {
            return null;
        }

        Timer timeoutTimer = new Timer();
        // One-shot: the task runs once after timeoutMillis unless the timer is cancelled first.
        timeoutTimer.schedule( new TimeoutTask( this ), timeoutMillis );
        return timeoutTimer;
    }

    /**
     * Scans the entries in order and returns a stream for the first name that equals entry
     * exactly. The ZipFile stays open to back that stream. It is closed only when nothing matches
     * and null is returned.
     */
    public InputStream extractEntry( MetaData metaData, String entry ) throws IOException {

        File file = new File( directory, metaData.getLocalPath() );

        LogFacade.log( "extracting file: ", entry, 300 );

        ZipFile zipFile = new ZipFile( file.getAbsolutePath() );

        Enumeration e = zipFile.entries();

        while( e.hasMoreElements() ) {
            ZipEntry zipEntry = ( ZipEntry )e.nextElement();
            if( zipEntry.getName().equals( entry ) ) {
                return zipFile.getInputStream( zipEntry );
            }
        }
        zipFile.close();
        return null;
    }

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /**
     * Static route to the private onTimeout for code outside this instance.
     */
    static void handleTimeout( Unzipper t ) {
        t.onTimeout();
    }

}
