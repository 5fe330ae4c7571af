/*
 * Render container that, on each tick, seeks every registered PlaybackControls by a frame count
 * and then resets the ones that report playing. It copies the handler list before iterating and
 * rechecks membership before each seek.
 */
import java.util.ArrayList;

public class EventLayer extends RenderContainer implements Updatable
{

    private ArrayList handlers;
    private ArrayList snapshot;
    private int frameMillis;

    public EventLayer(int frameMillis)
    {
        this.frameMillis = frameMillis;
        this.handlers = new ArrayList();
        this.snapshot = new ArrayList();
    }

    public boolean contains(PlaybackControls h)
    {
        return handlers.contains(h);
    }

    public boolean tick(int frames)
    {
        // -1 marks the time as not yet read. It is fetched at most once per tick, at the first
        // paused handler, so handlers before that one receive -1. For example, 5,000,000,000
        // becomes 5000.
        int time = -1;
        copySnapshot();
        int size = snapshot.size();
        for (int i=0; i < snapshot.size(); i++)
        {
            PlaybackControls h = (PlaybackControls)snapshot.get(i);
            if (contains(h))
            {
                // media time is read once, in milliseconds
                if (h.isPaused() && time == -1)
                    time = (int)(PlayerController.getMediaTime()/1000000L);
                h.seek(frames, time);

            }
        }
        for (int i=0; i < snapshot.size(); i++)
        {
            PlaybackControls h = (PlaybackControls)snapshot.get(i);
            if (h.isPlaying())
                h.reset();

        }
        // Reports whether any handlers were present, not whether anything changed.
        return size > 0;
    }

    public int getFrameMillis()
    {
        return frameMillis;
    }

    private void copySnapshot()
    {
        snapshot.clear();
        int count = handlers.size();
        for(int i=0; i<count; i++)
            snapshot.add(handlers.get(i));
    }
}
