/*
 * Gives typed access to a disc.properties file under BDMV/JAR/88888 below the virtual file system
 * root, with fixed keys for updater and preroll identifiers. Title numbers are read from keys of
 * the form title.purpose, e.g. title.startup, and fall back to a per-title default when the key is
 * missing, non-numeric or outside 0 to 65535. The preroll extraction timeout falls back to 9000
 * when it is not a valid int.
 */
import java.io.File;

public class DiscProperties extends ConfigFile {

    private static final String DISC_PROPERTIES_PATH =
            new StringBuffer()
            .append( "BDMV" ).append( File.separator ).append( "JAR" ).append( File.separator ).append( "88888" ).append( File.separator )
            .append( "disc.properties" )
            .toString();

    public DiscProperties() {
        super( DISC_PROPERTIES_PATH );
    }

    public String getUpdaterDiscId() {
        return getProperty( "discid.updater" );
    }

    public String getUpdaterOrgId() {
        return getProperty( "orgid.updater" );
    }

    public String getPrerollDiscId() {
        return getProperty( "discid.preroll" );
    }

    public String getPrerollOrgId() {
        return getProperty( "orgid.preroll" );
    }

    public int getPrerollTimeout() {
        String intString = getProperty( "extraction.timeout.preroll" );
        int result = parseInt( intString, 9000 );
        System.out.println( "PreRoll Extraction Timeout: " + result );
        return result;
    }

    public int getTitleNumber( String purpose ) {
        // The default here is -1, so the startup and preroll titles report -1 when they are not
        // set.
        return getTitleValue( purpose, -1 );
    }

    public int getTitleValue( String purpose, int defaultValue ) {
        String str = getProperty( "title." + purpose );
        int titleNumber = parseTitleNumber( str, defaultValue );
        System.out.println( "Integer.parseInt( title. " + purpose + " ): " + titleNumber );
        return titleNumber;
    }

    public int getStartupTitle() {
        return getTitleNumber( "startup" );
    }

    public int getPrerollTitle() {
        return getTitleNumber( "preroll" );
    }

    public int getBootloaderTitle() {
        // Unlike startup and preroll, the bootloader, normal playback and bdlc titles default to
        // real title numbers: 2, 1 and 1.
        return getTitleValue( "bootloader", 2 );
    }

    public int getNormalPlaybackTitle() {
        return getTitleValue( "normalPlayback", 1 );
    }

    public int getBdlcTitle() {
        return getTitleValue( "bdlc", 1 );
    }

}
