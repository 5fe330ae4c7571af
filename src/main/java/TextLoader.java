import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Feeds XML text through XmlParser to a listener. Each load returns the milliseconds it took.
 */
public class TextLoader {

    public static long load( File file, ParserListener listener ) throws IOException {
        // A DOM dump is produced only when the log's max level is 400.
        boolean dumpDom = LogFacade.getMaxLevel() == 400;
        return load( file, listener, dumpDom );
    }

    public static long load( File file, ParserListener listener, boolean dumpDom ) throws IOException {
        long start = System.currentTimeMillis();
        // The file is always decoded as UTF-8, whatever the platform default is.
        InputStreamReader isr = new InputStreamReader( new FileInputStream( file ), "UTF-8" );
        BufferedReader reader = new BufferedReader( isr );
        try {
            XmlParser parser = new XmlParser();
            parser.parseWithRecording( reader, listener, dumpDom );
        } finally {
            try {
                // Closing runs even if parsing throws. A failure to close is logged, not thrown.
                isr.close();
                reader.close();
            } catch( IOException e ) {
                e.printStackTrace();
                LogFacade.logThrowable( e );
            }
        }
        return System.currentTimeMillis() - start;
    }

    /**
     * 
     * @param reader the Reader to use to obtain XML text
     * @param listener to receive feedback from the parser
     * @return the time taken in milliseconds
     * @throws IOException if parsing or closing the reader fails
     */
    public static long load( Reader reader, ParserListener listener ) throws IOException {
        boolean dumpDom = LogFacade.getMaxLevel() == 400;
        return load( reader, listener, dumpDom );
    }

    /**
     * 
     * @param reader the Reader to use to obtain XML text
     * @param listener to receive feedback from the parser
     * @param dumpDom whether to produce a DOM dump
     * @return the time taken in milliseconds
     * @throws IOException if parsing or closing the reader fails
     */
    public static long load( Reader reader, ParserListener listener, boolean dumpDom ) throws IOException {
        long start = System.currentTimeMillis();

        try {
            XmlParser parser = new XmlParser();
            parser.parseWithRecording( reader, listener, dumpDom );
        } finally {
            // The reader is always closed here, so callers cannot reuse it.
            reader.close();
        }

        return System.currentTimeMillis() - start;
    }
}
