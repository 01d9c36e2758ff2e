/*
 * Builds the renderers for a stream described by a fetched manifest and passes them to an
 * ExoPlayerHost. prepare creates a ManifestListener whose ManifestFetcher downloads the manifest
 * at manifestUrl and parses it with a new i, and start hands the fetcher the looper of the
 * player's main handler and the listener itself. The fetcher then calls one of the two a
 * overloads: the IOException one forwards the error through onRenderersError, and the h one
 * assembles video, audio, text and metadata renderers and calls onRenderers. cancel sets a flag
 * that both callbacks check, so a result arriving after cancel is dropped.
 */
package tv.danmaku.ijk.media.exo.player.builder;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.b.h;
import com.google.android.exoplayer.b.i;
import com.google.android.exoplayer.b.l;
import com.google.android.exoplayer.f;
import com.google.android.exoplayer.o;
import com.google.android.exoplayer.p;
import com.google.android.exoplayer.q;
import com.google.android.exoplayer.t;
import com.google.android.exoplayer.u_2;
import com.google.android.exoplayer.upstream.j;
import com.google.android.exoplayer.upstream.k;
import com.google.android.exoplayer.upstream.m;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.y;

import java.io.IOException;

public class DashRendererBuilder
  implements ExoPlayerHost.RendererBuilder
{
  /**
   * Equals the 65536 passed to new j(...) in a(h); the sample source buffer sizes there are
   * multiples of it.
   */
  private static final int BUFFER_SEGMENT_SIZE = 65536;
  private static final int DEFAULT_PRIORITY = 254;
  private static final int MAX_RETRY_COUNT = 54;
  private static final int VIDEO_TRACK_INDEX = 2;
  private final Context context;
  private DashRendererBuilder.ManifestListener manifestListener;
  private final String manifestUrl;
  private final String userAgent;
  
  public DashRendererBuilder(Context paramContext, String paramString1, String paramString2)
  {
    this.context = paramContext;
    this.userAgent = paramString1;
    this.manifestUrl = paramString2;
  }
  
  @Override
  public void cancel()
  {
    // Cancelling only sets the listener's flag and drops the reference; the fetch started in
    // prepare is not stopped here, and its callback is simply ignored.
    if (this.manifestListener != null)
    {
      this.manifestListener.release();
      this.manifestListener = null;
    }
  }
  
  @Override
  public void prepare(ExoPlayerHost player)
  {
    // Each call builds a fresh listener and fetcher, so cancel has something to release only after
    // prepare has run.
    this.manifestListener = new DashRendererBuilder.ManifestListener(this.context, this.userAgent, this.manifestUrl, player);
    this.manifestListener.start();
  }
  
  /**
   * Fetches the manifest and, unless released in the meantime, hands the built renderers to the player.
   */
  private static final class ManifestListener
    implements ManifestFetcher.b<h>
  {
    /**
     * Set by release and read by both callbacks, so nothing reaches the player after cancellation.
     */
    private boolean canceled;
    private final Context context;
    private final String userAgent;
    private final ExoPlayerHost player;
    private final ManifestFetcher<h> manifestFetcher;
    
    public ManifestListener(Context paramContext, String paramString1, String paramString2, ExoPlayerHost player)
    {
      this.context = paramContext;
      this.userAgent = paramString1;
      this.player = player;
      i parser = new i();
      // The fetcher gets its own m built from the context and user agent only, unlike the
      // per-track m instances in a(h), which also take the bandwidth meter.
      this.manifestFetcher = new ManifestFetcher<>(paramString2, new m(paramContext, paramString1), parser);
    }
    
    public void start()
    {
      // Registers this listener together with the main handler's looper, the same handler that is
      // later given to every source and renderer.
      this.manifestFetcher.a(this.player.getMainHandler().getLooper(), this);
    }
    
    public void release()
    {
      this.canceled = true;
    }
    
    @Override
    public void a(IOException paramIOException)
    {
      if (!this.canceled) {
        this.player.onRenderersError(paramIOException);
      }
    }
    
    @Override
    public void a(h manifest)
    {
      if (!this.canceled)
      {
        Handler handler = this.player.getMainHandler();
        // One loadControl, bandwidthMeter and timestampProvider are shared by every chunk and
        // sample source built below.
        f loadControl = new f(new j(65536));
        k bandwidthMeter = new k();
        l timestampProvider = new l();
        boolean hasAudio;
        boolean hasSubtitles;
        // Separate audio and subtitle tracks are looked for only when the manifest is a b.e, whose
        // b and c collections decide hasAudio and hasSubtitles. Any other manifest leaves both
        // false, so audio and text fall back to the main sampleSource.
        if (manifest instanceof com.google.android.exoplayer.b.e)
        {
          com.google.android.exoplayer.b.e masterManifest = (com.google.android.exoplayer.b.e) manifest;
          hasSubtitles = !masterManifest.c.isEmpty();
          hasAudio = !masterManifest.b.isEmpty();
        }
        else
        {
          hasAudio = false;
          hasSubtitles = false;
        }
        m dataSource = new m(this.context, bandwidthMeter, this.userAgent);
        // The main chunk source is the only one built with true and with b.b.a(context); the audio
        // and text ones pass false and use selector calls that take no context.
        com.google.android.exoplayer.b.c chunkSource = new com.google.android.exoplayer.b.c(true, dataSource, manifest,
            com.google.android.exoplayer.b.b.a(this.context), bandwidthMeter, timestampProvider);
        // 16646144, 3538944 and 131072 below are 254, 54 and 2 times 65536. Each sample source
        // also gets its own trailing int: 0 for main, 1 for audio and 2 for text.
        com.google.android.exoplayer.b.j sampleSource = new com.google.android.exoplayer.b.j(chunkSource, loadControl,
            16646144, handler, this.player, 0);
        q videoRenderer = new q(this.context, sampleSource, p.a, 1, 5000L, handler, this.player, 50);
        com.google.android.exoplayer.c.b metadataRenderer = new com.google.android.exoplayer.c.b<>(sampleSource,
            new com.google.android.exoplayer.c.a.e(), this.player, handler.getLooper());
        o audioRenderer;
        if (hasAudio)
        {
          m audioDataSource = new m(this.context, bandwidthMeter, this.userAgent);
          com.google.android.exoplayer.b.c audioChunkSource = new com.google.android.exoplayer.b.c(false, audioDataSource,
              manifest, com.google.android.exoplayer.b.b.a(), bandwidthMeter, timestampProvider);
          com.google.android.exoplayer.b.j audioSampleSource = new com.google.android.exoplayer.b.j(audioChunkSource,
              loadControl, 3538944, handler, this.player, 1);
          // With a separate audio track this renderer receives both the main and the audio sample
          // source as an array; otherwise it receives only the main one.
          audioRenderer = new o(new t[] { sampleSource, audioSampleSource }, p.a, null, true,
              this.player.getMainHandler(), this.player, com.google.android.exoplayer.audio.a.a(this.context), 3);
        }
        else
        {
          audioRenderer = new o(sampleSource, p.a, null, true, this.player.getMainHandler(), this.player,
              com.google.android.exoplayer.audio.a.a(this.context), 3);
        }
        u_2 textRenderer;
        if (hasSubtitles)
        {
          m textDataSource = new m(this.context, bandwidthMeter, this.userAgent);
          com.google.android.exoplayer.b.c textChunkSource = new com.google.android.exoplayer.b.c(false, textDataSource,
              manifest, com.google.android.exoplayer.b.b.b(), bandwidthMeter, timestampProvider);
          com.google.android.exoplayer.b.j textSampleSource = new com.google.android.exoplayer.b.j(textChunkSource,
              loadControl, 131072, handler, this.player, 2);
          textRenderer = new com.google.android.exoplayer.text.i(textSampleSource, this.player, handler.getLooper());
        }
        else
        {
          // Without subtitles a different text renderer class, text.a.f, reads from the main
          // sampleSource instead.
          textRenderer = new com.google.android.exoplayer.text.a.f(sampleSource, this.player, handler.getLooper());
        }
        // Slots are fixed as 0 video, 1 audio, 2 text and 3 metadata; assigning 3 before 2 changes
        // nothing, because only the index counts.
        y[] renderers = new y[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[3] = metadataRenderer;
        renderers[2] = textRenderer;
        this.player.onRenderers(renderers, bandwidthMeter);
      }
    }
  }
}
