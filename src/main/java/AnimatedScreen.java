/*
 * Plays a sprite animation, described in an XML definition file in the disc's JAR folder, on a
 * thread of its own. The constructor parses that file into an AnimationDefinition and copies out
 * its sprite arrays and per-sprite settings. start launches run, which turns every sprite on
 * through show and then calls updateFrame once per display frame until the thread is interrupted.
 * After that it hides the sprites and releases the definition; stop interrupts that thread and
 * waits for it to end. frameSprites, frameDelays, looping and tweened share one index, and so do
 * movingSprites and paths.
 */
import java.io.File;
import java.io.IOException;

public class AnimatedScreen extends Screen {
    private Thread thread;
    private Updatable renderer;
    private Sprite[] sprites;
    private FrameSprite[] frameSprites;
    private ContainerComponent[] movingSprites;
    private MotionPath[] paths;
    /**
     * Ticks per frame change for each frame sprite; must be positive for any sprite that is not
     * tweened, since updateFrame divides the frame counter by it.
     */
    private int[] frameDelays;
    private boolean[] looping;
    private boolean[] tweened;
    private AnimationDefinition definition;
    private boolean hasDefinition;
    /**
     * Divisor used by interpolate: 1 until show sets it to 100, the top of the range that step
     * cycles through.
     */
    private long stepCount;
    private long step;

    public AnimatedScreen( Updatable renderer, String directory, String fileName ) throws IOException {
        super( renderer, null );
        this.renderer = renderer;
        definition = new AnimationDefinition( renderer );
        // The file is found under the Blu-ray virtual file system root, as
        // root/BDMV/JAR/directory/fileName.
        String jarRoot = BluRayCapabilities.getVfsRootPath() + File.separator + "BDMV" + File.separator + "JAR" + File.separator;
        File file = new File( jarRoot + directory + File.separator + fileName );
        // Recorded so that start and stop act only when the file existed.
        hasDefinition = file.exists();
        TextLoader.load( file, definition );
        loadFrom( definition );
        stepCount = 1L;
        step = 0L;
    }

    /**
     * updateFrame indexes tweened, looping and frameDelays by frame sprite and paths by scalable
     * sprite, so each pair must come back with matching lengths.
     */
    private void loadFrom( AnimationDefinition def ) {
        sprites = def.getSprites();
        movingSprites = def.getScalableSprites();
        frameSprites = def.getFrameSprites();
        frameDelays = def.getFrameDelays();
        looping = def.getLoopFlags();
        tweened = def.getTweenFlags();
        paths = def.getMotionPaths();
    }

    public void show() {
        for( int ii = 0; ii < movingSprites.length; ii++ ) {
            movingSprites[ ii ].setActive( true );
        }
        for( int ii = 0; ii < sprites.length; ii++ ) {
            sprites[ ii ].setActive( true );
        }
        for( int ii = 0; ii < frameSprites.length; ii++ ) {
            frameSprites[ ii ].setActive( true );
        }
        renderer.update();
        // From here on interpolate spreads each sweep over 100 steps, so step 100 lands exactly on
        // the end value.
        stepCount = 100L;
    }

    /**
     * Advances the animation: picks each frame sprite's frame for the given tick and moves the scalable sprites
     * along their paths.
     */
    public void updateFrame( int frame ) {
        // step runs 1, 2, ... 100 and then back to 0, so each sweep ends on the path's end values
        // and the next one starts from its start values.
        step += 1L;
        if( step > 100L ) {
            step = 0L;
        }
        for( int ii = 0; ii < frameSprites.length; ii++ ) {
            if( tweened[ ii ] ) {
                // Tweened sprites follow the sweep, not the frame counter: with 10 frames and step
                // 50, interpolate(0, 9) gives 450 / 100 = 4. The min holds the index at the last
                // frame if step ever exceeds stepCount.
                frameSprites[ ii ].setFrame( Math.min( interpolate( 0, frameSprites[ ii ].getFrameCount() - 1 ), frameSprites[ ii ].getFrameCount() - 1 ) );
            } else if( looping[ ii ] ) {
                // Looping: advance one frame every frameDelays ticks and wrap, e.g. frame 10,
                // delay 3 and 3 frames give 10 / 3 = 3, then 3 % 3 = 0.
                frameSprites[ ii ].setFrame( frame / frameDelays[ ii ] % frameSprites[ ii ].getFrameCount() );
            } else {
                // One-shot: same rate, but it stops on the last frame, e.g. frame 10, delay 3 and
                // 2 frames give min(3, 1) = 1.
                frameSprites[ ii ].setFrame( Math.min( frame / frameDelays[ ii ], frameSprites[ ii ].getFrameCount() - 1 ) );
            }
        }
        for( int ii = 0; ii < movingSprites.length; ii++ ) {
            movingSprites[ ii ].setSize( interpolate( paths[ ii ].getStartWidth(), paths[ ii ].getEndWidth() ), interpolate( paths[ ii ].getStartHeight(), paths[ ii ].getEndHeight() ) );
            movingSprites[ ii ].setPosition( interpolate( paths[ ii ].getStartX(), paths[ ii ].getEndX() ), interpolate( paths[ ii ].getStartY(), paths[ ii ].getEndY() ) );
        }
        renderer.update();
    }

    // Linear interpolation between from and to by the current step out of stepCount.
    private int interpolate( int from, int to ) {
        // step is a long, so the product is computed in long arithmetic before the truncating
        // division; from 10 to 30 at step 25 of 100 gives 10 + 500 / 100 = 15.
        return ( int )( from + step * ( to - from ) / stepCount );
    }

    public void start() {
        if( hasDefinition ) {
            // Thread(this) runs this screen's run method on the new thread.
            thread = new Thread( this );
            thread.start();
        }
    }

    public void run() {
        int frame = 0;
        show();
        while( !Thread.currentThread().isInterrupted() ) {
            Display.beginFrame();
            updateFrame( frame );
            Display.endFrame();
            // Restarts the counter at 0 if the increment overflows int, so the divisions in
            // updateFrame never see a negative frame.
            if( ++frame < 0 ) {
                frame = 0;
            }
        }
        hide();
        dispose();
    }

    public void stop() {
        if( hasDefinition && thread != null ) {
            thread.interrupt();
            try {
                // Waits until run has finished hide and dispose; if the calling thread is
                // interrupted while waiting, its interrupt flag is set again for the caller.
                thread.join();
            } catch( InterruptedException e ) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void hide() {
        for( int ii = 0; ii < sprites.length; ii++ ) {
            sprites[ ii ].setActive( false );
        }
        for( int ii = 0; ii < frameSprites.length; ii++ ) {
            frameSprites[ ii ].setActive( false );
        }
        for( int ii = 0; ii < movingSprites.length; ii++ ) {
            movingSprites[ ii ].setActive( false );
        }
        renderer.update();
    }

    public void dispose() {
        if( definition != null ) {
            definition.release();
        }
    }
}
