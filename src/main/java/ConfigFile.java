/*
 * Reads a Java properties file by a path relative to the directory named by the bluray.vfs.root
 * system property. The file is loaded once, during construction. Helpers turn property strings
 * into ints and fall back to a default value.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ConfigFile {

    private String path;
    private Properties properties;

    public ConfigFile( String path ) {
        this.path = path;
        // The file is loaded here; later getProperty calls find properties already set and skip
        // the load.
        ensureLoaded();
    }

    protected String getProperty( String propertyName ) {
        ensureLoaded();
        // Returns null for an absent key, which the parse helpers turn into their default.
        return properties.getProperty( propertyName );
    }

    public int parseTitleNumber( String str, int defaultValue ) {
        try {
            int id = Integer.parseInt( str );
            // Accepts 0 to 65535 inclusive; "70000" or "-1" yields defaultValue, and so do null
            // and non-numeric text through the catch below.
            if( id < 0 || id > 65535 ) {
                System.out.println( "parsed invalid title number " + id + ", returning default value " + defaultValue );
                return defaultValue;
            } else {
                return id;
            }
        } catch( Exception e ) {
            System.out.println( "Exception parsing " + str + " as int. Returning default value, " + defaultValue );
            return defaultValue;
        }
    }

    public int parseInt( String str, int defaultValue ) {
        try {
            return Integer.parseInt( str );
        } catch( Exception e ) {
            System.out.println( "Exception parsing " + str + " as int. Returning default value, " + defaultValue );
            return defaultValue;
        }
    }

    private void ensureLoaded() {
        if( properties != null ) {
            return;
        }

        // The Properties object exists before the file is read, so a missing or unreadable file
        // leaves it empty and it is not read again.
        properties = new Properties();
        loadFile();
    }

    private void loadFile() {
        try {
            FileInputStream fis = new FileInputStream( rootDirectory() + File.separator + path );
            try {
                properties.load( fis );
            } finally {
                fis.close();
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    private static File rootDirectory() {
        return new File( System.getProperty( "bluray.vfs.root" ) );
    }

}
