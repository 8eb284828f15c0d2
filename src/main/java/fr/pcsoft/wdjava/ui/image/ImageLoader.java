/*
 * Loads images from resource names, local paths, network URLs, byte arrays and script objects, and
 * turns them into Bitmap or Drawable objects. Every loading route follows the same steps, all
 * steered by one LoadOptions: optionally decode only the bounds to pick a sample size, decode the
 * pixels, then run postProcess for rotation, effect, mutability and EXIF orientation. The Drawable
 * loaders add more on top: a shared bitmap cache keyed by source and sample size, SVG parsing,
 * density-specific file lookup through "@dpi" markers, sprite sheets cut into animation frames,
 * and placeholders when nothing decodes. LoadRequest, PathLoadTask, ByteArrayLoadTask and LoadTask
 * run those same loaders synchronously or on an AsyncTask, with an optional progress bar.
 */
package fr.pcsoft.wdjava.ui.image;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import androidx.exifinterface.media.ExifInterface;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.AndroidApiLevel;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.cache.Cache;
import fr.pcsoft.wdjava.core.cache.LruCache;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.exception.AnnotationException;
import fr.pcsoft.wdjava.core.ressources.ResourceManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.AndroidVersion;
import fr.pcsoft.wdjava.core.utils.LoadableTask;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.dessin.ImageElement;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePainter;
import fr.pcsoft.wdjava.ui.image.drawable.AnimatedDrawable;
import fr.pcsoft.wdjava.ui.image.drawable.PlaceholderDrawable;
import fr.pcsoft.wdjava.ui.image.drawable.RoundedBitmapDrawable;
import fr.pcsoft.wdjava.ui.image.exif.ExifUtils;
import fr.pcsoft.wdjava.ui.image.svg.SvgLoader;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.CRC32;

/**
 *
 * Le chargeur d'image.
 * <p>il permet de charger simplement des images sous forme de {@link Bitmap} ou de {@link android.graphics.drawable.Drawable}.</p>
 * <p>Il gère le DPI, le SVG, le PDF et les animations.</p>
 * <p>Le cache est géré par l'intermédiaire d'une implémentation de la classe {@link ImageCache}.</p>
 * 
 */
public class ImageLoader
{
   /**
    * Template handed out only through newOptions, which returns a clone, so callers never change
    * the shared defaults.
    */
   private static final LoadOptions  defaultOptions = new LoadOptions();
   /**
    * Built on first use by getCache and then shared by every Drawable loader for lookups and
    * inserts.
    */
   private static ImageCache<Bitmap> cache           = null;

   /**
    *
    * Différents indicateurs des options de chargement d'une image.
    *
    */
   public static class LoadOptions
      extends BitmapFactory.Options
      implements Cloneable
   {
      /**
       * L'animation du drawable est activée.
       */
      public final static int FLAG_ANIMATION        = 0x01;
      /**
       * Animation bits read by createTiledAnimation and by the wrapping of resource
       * AnimationDrawables; each flag is one bit, so they can be combined with |.
       */
      public final static int FLAG_ANIMATION_ONCE   = 0x02;
      public final static int FLAG_ANIMATION_REVERSE= 0x04;
      public final static int FLAG_ANIMATION_LOOP   = 0x08;
      /**
       * Les dimensions attribuées au {@link Drawable} seront conservées lors du chargement d'un SVG
       */
      public final static int FLAG_SVG_SIZE         = 0x10;

      /**
       * When set, loadBitmapFromPath, loadDrawableFromPath and loadDrawableFromBytes read the full
       * EXIF metadata into exifInfo before decoding.
       */
      public final static int FLAG_EXIF             = 0x20;

      /**
       * When false, loadDrawableFromPath and loadDrawableFromBytes skip both the cache lookup and
       * the cache insert.
       */
      public boolean cacheEnabled = true;
      /**
       * Si cette propriété est à <code>true</code>
       * les bitmaps seront affichés grâce à un {@link RoundedBitmapDrawable} au lieu d'un simple {@link BitmapDrawable}.
       */
      public boolean useRoundedDrawable = false;
      /**
       * La largeur et hauteur souhaitées.
       */
      private int reqWidth = ViewGroup.LayoutParams.MATCH_PARENT, reqHeight = ViewGroup.LayoutParams.MATCH_PARENT;

      /**
       * Indique si l'on souhaite réduire la taille de l'image (en mémoire) ou non.
       */
      private boolean sampleEnabled = false;

      /**
       * La rotation (ou miroir) à effectuer après le chargement de l'image (1 : aucune)
       */
      public int rotation = 1;

      /**
       * L'effet graphique à appliquer après le chargement de l'image (0 : aucun)
       */
      public int effect = 0;

      /**
       * Read by postProcess, which copies an immutable result into a mutable bitmap; set it
       * through setMutable so inMutable is also requested from the decoder.
       */
      private boolean mutable = false;
      /**
       * Only a request: the loaders fill exifOrientation from the source when this is true, and
       * postProcess then rotates or mirrors the bitmap.
       */
      public boolean applyExif = false;
      /**
       * Filled by the loaders from the source; postProcess applies it only when it is above 0, and
       * ORIENTATION_UNDEFINED is 0.
       */
      public int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;

      /**
       * La durée d'une image des images animées
       */
      public int frameDuration = -1;
      /**
       * Values above 1 make the image a sprite sheet of columns × rows frames, which toDrawable
       * and loadSvgDrawable turn into an AnimatedDrawable, and they turn off bounds sampling.
       */
      public int columns  = 1;
      public int rows     = 1;

      /**
       * Holds the metadata read when FLAG_EXIF is set, or stays null; copy shares this reference,
       * because clone is shallow.
       */
      public ExifInterface exifInfo = null;

      //==============================================================================

      private int flags = 0;

      //===========================================================================

      public LoadOptions()
      {
         // Turned off so the decoder keeps the native pixel size; needsPostProcessing only reports
         // density scaling when a caller turns inScaled back on.
         inScaled = false;
      }

      /**
       * Indique si l'on doit appliquer une réduction de taille aux images
       *
       * @return true si l'on doit utiliser notre propre réduction de taille
       */
      private boolean needsBoundsDecode()
      {
         // True only for a positive target on both axes with sampling on and a single frame;
         // MATCH_PARENT targets (negative) and tiled sheets always decode at full size.
         return sampleEnabled && reqWidth > 0 && reqHeight > 0 && columns == 1 && rows == 1;
      }

      /**
       * Indique si l'on doit faire un traitement avant de le proposer au programme.
       *
       * @return true si un traitement est nécessaire
       */
      public final boolean needsPostProcessing()
      {
         // Lets postProcess return the source unchanged when no rotation, effect, sampling,
         // mutable copy, EXIF or density change is asked for.
         return rotation != 1
            || effect != 0
            || needsBoundsDecode()
            || mutable
            || applyExif
            || (inDensity != 0 && (inDensity != inTargetDensity) && inScaled);
      }

      public void applySampleSize()
      {
         inSampleSize = calculateSampleSize();
      }

      /**
       * Reads the outWidth/outHeight left by a bounds decode. Example: an image of 2000×1500 with
       * a target of 500×500 gives max(round(1500/500)=3, round(2000/500)=4) = 4; an image within
       * the target on both axes gives 1.
       */
      public int calculateSampleSize()
      {
         if (outHeight <= reqHeight && outWidth <= reqWidth)
         {
            return 1;
         }

         // l'image dépasse la taille cible : on calcule un facteur de réduction
         return Math.max(Math.round((float) outHeight / reqHeight), Math.round((float) outWidth / reqWidth));
      }

      /**
       * Applique si nécessaire les différents traitement sur le bitmap.
       *
       * @param source le bitmap chargé
       * @return le nouveau bitmap
       */
      public Bitmap postProcess(Bitmap source)
      {
         // A null source from a failed decode passes straight through, so callers can chain
         // postProcess without checking.
         if (source != null)
         {
            if (needsPostProcessing())
            {
               // The steps run in a fixed order: rotation, then effect, then mutable copy, then
               // EXIF orientation; each step takes the output of the one before.
               Bitmap dest = source;

               if (rotation != 1)
               {
                  // rotation locale
                  dest = TextDrawUtils.rotate(dest, rotation);
               }

               if (effect != 0)
               {
                  dest = TextDrawUtils.applyEffect(dest, effect);
               }

               // Copies only when the bitmap is not already mutable, so a decoder that honoured
               // inMutable costs nothing extra.
               if (mutable && !dest.isMutable())
               {
                  dest = TextDrawUtils.makeMutable(dest);
               }

               if (applyExif)
               {
                  if (exifOrientation > 0)
                  {
                     dest = ExifUtils.applyOrientation(dest, exifOrientation);
                  }
               }

               source = dest;
            }
         }

         return source;
      }

      /**
       * Fixe la taille cible à atteindre.
       *
       * @param reqWidth
       *           la largeur à atteindre
       * @param reqHeight
       *           la hauteur à atteindre
       * @param sampleEnabled
       *           <code>true</code> si l'on souhaite tenter de ramener l'image à la taille souhaitée.
       */
      public final void setTarget(int reqWidth, int reqHeight, boolean sampleEnabled)
      {
         this.reqWidth = reqWidth;
         this.reqHeight = reqHeight;
         this.sampleEnabled = sampleEnabled;
      }

      /**
       * Active / Désactive un indicateur.
       *
       * @param aFlag
       *           L'indicateur
       * @param enabled
       *           <code>true</code> si l'on souhaite l'activer.
       */
      public final void setFlag(int aFlag, boolean enabled)
      {
         // Example: flags 0x01 with setFlag(FLAG_ANIMATION_LOOP, true) becomes 0x09;
         // setFlag(FLAG_ANIMATION, false) then leaves 0x08.
         flags = enabled ? (flags | aFlag) : (flags & ~aFlag);
      }

      public final void setTargetFromView(View aView, boolean sampleEnabled)
      {
         // The target is the view's current size, so a view not yet laid out can give 0 or a
         // negative size, and needsBoundsDecode then skips sampling.
         this.reqWidth = ViewUtils.getViewWidth(aView);
         this.reqHeight = ViewUtils.getViewHeight(aView);
         this.sampleEnabled = sampleEnabled;
      }

      public final void setMutable(boolean aMutable)
      {
         // The field is stored first, so even when inMutable cannot be set postProcess still makes
         // a mutable copy.
         mutable = aMutable;
         try
         {
            fr.pcsoft.wdjava.android.version.AndroidVersion.getInstance().setInMutable(this, mutable);
         }
         catch (AnnotationException e)
         {
            // ignorée
         }
      }

      /**
       * Les dimensions attribuées au {@link Drawable} seront conservées lors du chargement d'un SVG
       */
      public final void setFixedSize(int aWidth, int aHeight)
      {
         // Fixes the target size and turns sampling off; loadSvgDrawable then builds the SVG
         // drawable at exactly reqWidth × reqHeight.
         flags |= FLAG_SVG_SIZE;
         setTarget(aWidth, aHeight, false);

         // A fixed-size result is not cached, so it never mixes with cache entries keyed only by
         // path.
         cacheEnabled = false;
      }

      public final void setApplyExif(boolean applyExif)
      {
         // Below Eclair the request is dropped, applyExif stays as it was, and no EXIF read
         // happens.
         if (!AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.ECLAIR))
         {
            return;
         }

         this.applyExif = applyExif;
      }

      public final LoadOptions copy()
      {
         LoadOptions result = null;

         try
         {
            // The clone is shallow: the primitive fields are copied, but exifInfo and other object
            // references stay shared with the source.
            result = (LoadOptions) clone();
         }
         catch (CloneNotSupportedException e)
         {
            // ne peux pas arriver

            DebugAssert.error("Impossible de cloner les options de chargement des images.", e);
         }

         return result;
      }

      public final boolean hasFlag(int aFlag)
      {
         // True only when every bit of aFlag is set. With flags 0x09, hasFlag(0x09) is true and
         // hasFlag(0x03) is false.
         return (flags & aFlag) == aFlag;
      }
   }

   /**
    * A LoadableTask that produces a Drawable; subclasses supply call() and describe their source,
    * and LoadTask runs them off the UI thread.
    */
   public static abstract class LoadRequest
      extends LoadableTask<Drawable>
   {
      /**
       * Each request starts with its own copy of the defaults; the subclass constructors replace
       * it with the caller's options.
       */
      protected LoadOptions options = ImageLoader.newOptions();

      @Override
      protected void prepare()
      {
         // Every request decodes with sampling on, so images loaded through tasks are shrunk
         // toward their target when one is set.
         options.sampleEnabled = true; // Il faut toujours sampler les images.

         super.prepare();
      }

      public abstract String getSource();

      /**
       * Runs the request on the calling thread; any exception from run or getResult is logged and
       * the method returns null.
       */
      public final Drawable loadSync()
      {
         Drawable dr = null;

         try
         {
            run();

            dr = getResult();
         }
         catch (Exception e)
         {
            DebugAssert.error("Erreur durant le chargement de l'image.", e);
         }

         return dr;
      }
   }

   public static class PathLoadTask
      extends LoadRequest
   {
      private String path = null;

      /**
       * The aOpts object is used as is, not copied, so prepare and the loaders change the caller's
       * instance.
       */
      public PathLoadTask(String aPath, LoadOptions aOpts)
      {
         super();
         path = aPath;
         options = aOpts;
      }

      @Override
      public String getSource()
      {
         return path;
      }

      @Override
      public Drawable call()
         throws Exception
      {
         return loadDrawableFromPath(path, options);
      }
   }

   public static class ByteArrayLoadTask
      extends LoadRequest
   {
      private byte[] data = null;

      public ByteArrayLoadTask(byte[] aArray, LoadOptions options)
      {
         super();
         data = aArray;
         this.options = options;
      }

      @Override
      public String getSource()
      {
         // Raw bytes have no path to report, so LoadTask.getSource also returns null for this
         // request.
         return null; // anonymous data
      }

      @Override
      public Drawable call()
         throws Exception
      {
         return loadDrawableFromBytes(data, options);
      }
   }

   /**
    * Wraps a LoadRequest in an AsyncTask. Subclasses decide where the optional progress bar goes
    * and how it is refreshed, and the loader and bar are dropped when the task ends or is
    * cancelled.
    */
   public static abstract class LoadTask
      extends AsyncTask<Object, Void, Drawable>
   {
      private ProgressBar progressBar = null;
      private LoadRequest loader = null;

      public LoadTask(LoadRequest aLoader)
      {
         loader = aLoader;
      }

      public final String getSource()
      {
         return loader != null ? loader.getSource() : null;
      }

      /**
       * Chargement de l'image en tâche de fond.
       */
      @Override
      protected Drawable doInBackground(Object... params)
      {
         // A task already released (loader set to null) produces no image.
         if (loader == null)
         {
            return null;
         }

         // Runs the request on the background thread; only getResult below is guarded, so that is
         // where a load failure is logged and turned into null.
         loader.run();

         Drawable result = null;
         try
         {
            result = loader.getResult();
         }
         catch (Exception e)
         {
            DebugAssert.error("Erreur durant le chargement de l'image.", e);
         }

         return result;
      }

      @Override
      protected void onPreExecute()
      {
         // Runs when the task starts, so the progress bar must already exist; startLoading creates
         // it before calling executeTask.
         showProgress();
      }

      @Override
      protected void onCancelled()
      {
         // Cancelled and completed tasks both drop the loader and remove the bar, so neither stays
         // attached to the view hierarchy.
         release();
      }

      @Override
      protected void onPostExecute(Drawable b)
      {
         release();
      }

      /**
       * Attaches the bar through the subclass only when it has no parent, so calling this again
       * does not add it twice.
       */
      private final void showProgress()
      {
         if (progressBar != null)
         {
            if (progressBar.getParent() == null)
            {
               addProgressBar(progressBar);
            }

            updateProgressBar(progressBar);
         }
      }

      protected abstract void updateProgressBar(ProgressBar aProgressBar);

      protected abstract void addProgressBar(ProgressBar aProgressBar);

      /**
       * showLoading only matters on the first call: a bar that already exists is reused and never
       * removed here.
       */
      public final void startLoading(boolean showLoading)
      {
         if (showLoading && progressBar == null)
         {
            // Ajout d'un background à la barre de progression.
            progressBar = new ProgressBar(CurrentActivity.getActivity(), null, android.R.attr.progressBarStyle)
            {
               private Paint paint;
               private RectF bounds;

               {
                  paint  = new Paint();
                  paint.setColor(Color.GRAY);
                  // Alpha 80 of 255 is about 31% opaque, so the gray rounded box lets the content
                  // behind show through.
                  paint.setAlpha(80); // 80 : fond transparent
                  paint.setStyle(Paint.Style.FILL);
                  bounds = new RectF();
               }

               @Override
               protected synchronized void onDraw(Canvas canvas)
               {
                  // Paints the rounded gray box over the full view bounds first, so the spinner
                  // drawn by super.onDraw sits on top of it.
                  bounds.set(0, 0, getWidth(), getHeight());
                  float aRadius = DisplayUtils.MARGIN;
                  canvas.drawRoundRect(bounds, aRadius, aRadius, paint);

                  super.onDraw(canvas);
               }
            };

            progressBar.setPadding(DisplayUtils.MARGIN, DisplayUtils.MARGIN, DisplayUtils.MARGIN, DisplayUtils.MARGIN);
         }

         try
         {
            // A task refused by the executor falls back to loading on the calling thread. In that
            // case the progress bar and onPostExecute are skipped, and the result stays inside the
            // loader.
            fr.pcsoft.wdjava.android.version.AndroidVersion.getInstance().executeTask(this);
         }
         catch (RejectedExecutionException e)
         {
            // exécution directe si la tâche est refusée
            loader.run();
         }
      }

      public final void cancelLoading()
      {
         removeProgressBar();
         // cancel(true) lets the executor interrupt the background thread; onCancelled then calls
         // release.
         cancel(true);
      }

      public final void refreshProgress()
      {
         if (progressBar != null)
         {
            // On synchronise avec l'état de ce qui est chargé
            updateProgressBar(progressBar);
         }
      }

      /**
       * Detaches the bar from whatever parent it has and forgets it, so a later startLoading(true)
       * builds a new one.
       */
      public final void removeProgressBar()
      {
         if (progressBar != null)
         {
            if (progressBar.getParent() != null)
            {
               ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            }
         }

         progressBar = null;
      }

      protected void release()
      {
         // After this, getSource returns null and doInBackground returns null, so a released task
         // can no longer load.
         loader      = null;

         removeProgressBar();
      }
   }


   /**
    * Picks the source from the object: an ImageElement's path or painter bitmap, binary memo data,
    * or else the object's string taken as a path.
    */
   public static Bitmap loadBitmapFromObject(WDObjet aObjet, LoadOptions options)
   {
      Bitmap result = null;

      String path = null;

      ImageElement ie = aObjet.checkType(ImageElement.class);
      if (ie != null)
      {
         path = ie.getCheminImage();
         if (StringUtils.isEmpty(path))
         {
            // An element with no path falls back to its painter's bitmap, which is returned as is,
            // without options or postProcess.
            ImagePainter ip = ie.getImagePeintre(4, false);
            result = ip != null ? ip.getBitmap() : null;

            return result;
         }
      }
      else
      {
         if (aObjet.isMemoBinaire())
         {
            return decodeByteArray(aObjet.getDonneeBinaire(), options);
         }

         path = aObjet.getString();
      }

      // Passing the application's Resources lets loadBitmapFromPath try resource names before
      // files and URLs.
      result = loadBitmapFromPath(path, options, AppContext.getInstance().getResources());

      return result;
   }

   /**
    * Charge un bitmap depuis un IO existant.
    */
   public static final Bitmap decodeStream(InputStream aStream, LoadOptions aOptions)
   {
      Bitmap result = null;

      // Null options mean the defaults. Note that the flags set below are written onto the
      // caller's options when they are given.
      if (aOptions == null)
      {
         aOptions = newOptions();
      }

      aOptions.inInputShareable = true;
      aOptions.inPurgeable = true;

      // on assigne une densité par défaut de 'medium'
      if (aOptions.inDensity == 0)
      {
         // DENSITY_MEDIUM is 160; sources with no density are treated as mdpi.
         aOptions.inDensity = DisplayMetrics.DENSITY_MEDIUM;
      }

      // Two passes: the first reads only the dimensions into outWidth/outHeight so applySampleSize
      // can set inSampleSize, and inJustDecodeBounds is reset so the second pass decodes pixels.
      if (aOptions.needsBoundsDecode())
      {
         // le flux est lu deux fois : il est rembobiné après la lecture de la taille
         if (!aStream.markSupported())
         {
            aStream = new BufferedInputStream(aStream);
         }
         aStream.mark(Integer.MAX_VALUE);

         // on ne charge que la taille !
         aOptions.inJustDecodeBounds = true;
         BitmapFactory.decodeStream(aStream, null, aOptions);

         // on applique le calcul de la taille
         aOptions.applySampleSize();

         aOptions.inJustDecodeBounds = false;
         try
         {
            aStream.reset();
         }
         catch (IOException e)
         {
            return null;
         }
      }

      result = BitmapFactory.decodeStream(aStream, null, aOptions);

      // All the decode helpers end here, so rotation, effect, mutability and EXIF are applied the
      // same way for every source.
      result = aOptions.postProcess(result);

      return result;
   }

   /**
    *
    * Les dimensions d'une image.
    *
    */
   public static final class ImageSize
   {
      /**
       * Raw pixel dimensions as read from the image; both stay 0 until setSize is called.
       */
      private int width = 0, height = 0;

      public ImageSize()
      {
      }

      public final int getScaledHeight()
      {
         return DisplayUtils.toPixels(height, 3);
      }

      public void setSize(int w, int h)
      {
         width = w;
         height = h;
      }

      public final int getScaledWidth()
      {
         return DisplayUtils.toPixels(width, 3);
      }

      public final int getHeight()
      {
         return height;
      }

      public final int getWidth()
      {
         return width;
      }

      /**
       * readImageSize can return true and still leave 0×0 when the decoder could not read the
       * header, so check this before using the size.
       */
      public final boolean isValid()
      {
         return height > 0 && width > 0;
      }

      public void reset()
      {
         width = 0;
         height = 0;
      }
   }

   /**
    * Charge un bitmap à partir d'une ressource directe.
    */
   public static final Bitmap decodeResource(Resources res, int id, LoadOptions aOptions)
   {
      // aOptions must not be null here. Unlike decodeStream, no default inDensity is set, so the
      // resource's own density metadata is used.
      Bitmap result = null;

      aOptions.inInputShareable = true;
      aOptions.inPurgeable = true;

      if (aOptions.needsBoundsDecode())
      {
         // on ne charge que la taille !
         aOptions.inJustDecodeBounds = true;
         BitmapFactory.decodeResource(res, id, aOptions);

         // on applique le calcul de la taille
         aOptions.applySampleSize();

         aOptions.inJustDecodeBounds = false;
      }

      // With a sample size of 4, for example, a 2000×1500 resource decodes to about 500×375 before
      // postProcess.
      result = BitmapFactory.decodeResource(res, id, aOptions);

      result = aOptions.postProcess(result);

      return result;
   }

   /**
    * Charge un bitmap à partir d'un tableau d'octets.
    */
   public static final Bitmap decodeByteArray(byte[] aDatas, LoadOptions aOptions)
   {
      // Same two-pass order as decodeStream. The array is read in full on each pass, so the bounds
      // pass needs no rewind.
      Bitmap result = null;

      if (aOptions == null)
      {
         aOptions = newOptions();
      }

      aOptions.inInputShareable = true;
      aOptions.inPurgeable = true;

      // on assigne une densité par défaut
      if (aOptions.inDensity == 0)
      {
         aOptions.inDensity = DisplayMetrics.DENSITY_MEDIUM;
      }

      if (aOptions.needsBoundsDecode())
      {
         // on ne charge que la taille !
         aOptions.inJustDecodeBounds = true;
         BitmapFactory.decodeByteArray(aDatas, 0, aDatas.length, aOptions);

         // on applique le calcul de la taille
         aOptions.applySampleSize();

         aOptions.inJustDecodeBounds = false;
      }

      result = BitmapFactory.decodeByteArray(aDatas, 0, aDatas.length, aOptions);

      result = aOptions.postProcess(result);

      return result;
   }

   /**
    * Charge une image depuis une url.
    */
   public static final Bitmap loadBitmapFromUrl(String url, LoadOptions aOptions)
      throws IOException
   {
      Bitmap result = null;

      // On vérifie que l'on possède l'autorisation d'accès au réseau
      Context       ctx = AppContext.getInstance().getContext();
      // Checked before any connection opens, so a missing INTERNET permission comes back as an
      // IOException with a localized message instead of a network failure.
      int check = ctx.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
      if (check != PackageManager.PERMISSION_GRANTED)
      {
         throw new IOException(ResourceMessages.getErrorMessage("#PERMISSION_REQUISE", Manifest.permission.INTERNET));
      }

      // Unlike decodeStream, inInputShareable is not set on this path.
      aOptions.inPurgeable = true;

      // on assigne une densité par défaut
      if (aOptions.inDensity == 0)
      {
         aOptions.inDensity = DisplayMetrics.DENSITY_MEDIUM;
      }

      HttpURLConnection urlConnection = null;
      InputStream       in            = null;
      try
      {
         URL httpUrl = new URL(url);

         urlConnection = (HttpURLConnection) httpUrl.openConnection();
         urlConnection.setDoInput(true);
         urlConnection.connect();

         // Bounds sampling needs to read the stream twice, so the response is wrapped in a
         // buffered stream that can be marked and rewound.
         if (aOptions.needsBoundsDecode())
         {
            in = !AndroidVersion.isAtLeast(AndroidApiLevel.ApiLevel.KIT_KAT) ?
               new BufferedInputStream(urlConnection.getInputStream())
               {
                  // Below KitKat this subclass raises every mark on the stream to a read limit of
                  // at least 128 KB, whatever limit the caller asks for.
                  @Override
                  public synchronized void mark(int readlimit)
                  {
                     // pas moins de 128ko de readlimit
                     super.mark(Math.max(readlimit, 128 * 1024));
                  }
               } :
               new BufferedInputStream(urlConnection.getInputStream());

            if (in.markSupported())
            {
               // The mark sits at the very start, so the reset below can return to byte 0 as long
               // as the bounds pass reads no more than 128 KB.
               in.mark(128 * 1024); // readlimit à 128ko
            }

            // on ne charge que la taille !
            aOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, aOptions);

            // on applique le calcul de la taille
            aOptions.applySampleSize();

            aOptions.inJustDecodeBounds = false;

            if (in.markSupported())
            {
               // Rewinds to the mark so the full decode reads the image from its first byte.
               in.reset();
            }
         }

         // When no sampling is needed, the stream is opened here and read only once.
         if (in == null)
         {
            in = new BufferedInputStream(urlConnection.getInputStream());
         }

         result = BitmapFactory.decodeStream(in, null, aOptions);

         result = aOptions.postProcess(result);
      }
      finally
      {
         // The connection is always disconnected, even when the decode throws; the IOException
         // still reaches the caller.
         if (urlConnection != null)
         {
            urlConnection.disconnect();
         }
      }

      return result;
   }

   /**
    * Charge un bitmap depuis un chemin d'accès.
    *
    * @param input
    *           Le chemin d'accès.
    * @param aOptions
    *           Les options de chargement
    * @return le bitmap chargé ou <code>null</code>
    */
   public static final Bitmap loadBitmapFromPath(String             input,
                                                 LoadOptions        aOptions,
                                                 Resources          aLocalResources)
   {
      // Empty or null input returns null before the options are touched.
      if (StringUtils.isEmpty(input))
      {
         return null;
      }

      Bitmap result = null;
      try
      {
         if (aOptions == null)
         {
            aOptions = new LoadOptions();
         }

         // EXIF data is read from the original input path, before a density variant may replace it
         // further down.
         if (aOptions.applyExif)
         {
            aOptions.exifOrientation = ExifUtils.getOrientationFromPath(input);
         }
         if ((aOptions.flags & LoadOptions.FLAG_EXIF) > 0)
         {
            aOptions.exifInfo = ExifUtils.readMetadataFromPath(input);
         }

         // Detection uses only the file extension; a ".svg" that fails to render falls through to
         // the normal bitmap decoders.
         boolean isSvg = FileUtils.extractPathPart(input, 8).equalsIgnoreCase(".svg");

         // Si l'image provient des ressources locales de l'application
         // il faut identifier l'id de la ressource et charger
         int resId = aLocalResources != null ? ResourceManager.getResourceId(input) : -1;
         // Resource names win over files and URLs. A caller that passes null Resources gets -1
         // here, which skips the lookup; loadDrawableFromPath does this after handling resources
         // itself.
         if (resId > 0)
         {
            if (isSvg)
            {
               result = SvgLoader.loadBitmapFromResource(resId, aOptions.reqWidth, aOptions.reqHeight);
               if (result != null)
               {
                  return result;
               }
            }

            // decodeResource runs its own postProcess; the final postProcess call below is reached
            // only by the file branch and after an exception.
            return decodeResource(aLocalResources, resId, aOptions);
         }
         else
         {
            // loadBitmapFromUrl post-processes on its own, and its IOException is caught and
            // logged below, which leaves null.
            if (URLUtil.isNetworkUrl(input))
            {
               // url !
               return loadBitmapFromUrl(input, aOptions);
            }
            else
            {
               // s'il y a echec du SVG, on continue avec les autres solutions
               if (isSvg)
               {
                  result = SvgLoader.loadBitmapFromPath(input, aOptions.reqWidth, aOptions.reqHeight);
                  if (result != null)
                  {
                     return result;
                  }
               }

               // The device density picks which "@dpi" variant findDensityFile looks for first.
               int density = DisplayUtils.getDensityDpi();

               File density_file = findDensityFile(input, density);
               // With no density variant, the plain path is used; a file that does not exist gives
               // null before any decode.
               if (density_file == null)
               {
                  density_file = FileUtils.resolveFile(input);
                  if (density_file.exists())
                  {
                     // on assigne une densité par défaut
                     if (aOptions.inDensity == 0)
                     {
                        // Only the plain-file fallback gets the mdpi default. A density variant
                        // keeps whatever inDensity the caller set.
                        aOptions.inDensity = DisplayMetrics.DENSITY_MEDIUM;
                     }
                  }
                  else
                  {
                     return null;
                  }
               }

               // The decode steps below read the chosen variant, not the path as given.
               input = density_file.getPath();

               if (aOptions.needsBoundsDecode())
               {
                  // on ne charge que la taille !
                  aOptions.inJustDecodeBounds = true;
                  BitmapFactory.decodeFile(input, aOptions);

                  // on applique le calcul de la taille
                  aOptions.applySampleSize();

                  aOptions.inJustDecodeBounds = false;
               }

               // A failure to decode is not an exception here: decodeFile returns null, and
               // postProcess lets null pass through.
               result = BitmapFactory.decodeFile(input, aOptions);
            }
         }
      }
      catch (Exception e)
      {
         // on avale ...
         DebugAssert.error("Echec du chargement de l'image " + input, e);
      }

      // Also reached after a caught exception, when result is still null.
      result = aOptions.postProcess(result);

      return result;
   }

   /**
    * Charge un {@link Drawable} par un objet WL.
    *
    * @param aObjet
    * @param options
    * @return le drawable chargé (ou <code>null</code> si impossible de le trouver)
    */
   public static Drawable loadDrawableFromObject(WDObjet aObjet, LoadOptions options)
   {
      Drawable result = null;

      // An ImageElement with a path goes through the full Drawable pipeline, so it also gets
      // caching, SVG and placeholders.
      ImageElement ie = aObjet.checkType(ImageElement.class);
      if (ie != null)
      {
         String path = ie.getCheminImage();
         if (!StringUtils.isEmpty(path))
         {
            return loadDrawableFromPath(path, options);
         }

         // With no path, the painter's bitmap is wrapped directly; this result is never cached.
         ImagePainter ip = ie.getImagePeintre(4, false);
         result = ip != null ? toDrawable(ip.getBitmap(), options) : null;
      }
      else
      {
         // Binary memo data goes through the CRC-keyed cache in loadDrawableFromBytes; any other
         // object is treated as a path string.
         if (aObjet.isMemoBinaire())
         {
            result = loadDrawableFromBytes(aObjet.getDonneeBinaire(), options);
         }
         else
         {
            result = loadDrawableFromPath(aObjet.getString(), options);
         }
      }

      return result;
   }

   /**
    * Returns null when the file does not parse as SVG, so callers can fall back to bitmap decoders
    * or placeholders.
    */
   private static Drawable loadSvgDrawable(String aPath, LoadOptions aOptions)
   {
      Drawable drawable = null;
      SvgLoader svgLoader = SvgLoader.parse(aPath);
      if (svgLoader != null)
      {
         // A sprite sheet is rendered once as a bitmap and then cut into frames.
         if (aOptions.rows > 1 || aOptions.columns > 1)
         {
            RectF bounds = svgLoader.getBounds(DisplayUtils.getDensityDpi());

            int width, height;

            // The scale fits one frame inside the target. Example: bounds 300×100 with 3 columns
            // and 1 row gives frames of 100×100; a target of 50×50 gives factor min(0.5, 0.5) =
            // 0.5, so the whole sheet renders at 150×50.
            if (aOptions.reqWidth > 0 && aOptions.reqHeight > 0)
            {
               double factor = Math.min((double) aOptions.reqWidth / (bounds.width() / aOptions.columns),
                  (double) aOptions.reqHeight / (bounds.height() / aOptions.rows));

               width  = (int) Math.round(bounds.width() * factor);
               height = (int) Math.round(bounds.height() * factor);
            }
            else
            {
               // With no positive target, the sheet renders at its natural bounds for the current
               // density.
               width  = (int) bounds.width();
               height = (int) bounds.height();
            }

            drawable = createTiledAnimation(SvgLoader.renderBitmap(svgLoader, width, height), aOptions);
         }
         else
         {
            // FLAG_SVG_SIZE (set by setFixedSize) forces the drawable size; otherwise the loader's
            // own drawable size is used.
            if (aOptions.hasFlag(LoadOptions.FLAG_SVG_SIZE))
            {
               drawable = svgLoader.createDrawable(aOptions.reqWidth, aOptions.reqHeight);
            }
            else
            {
               drawable = SvgLoader.getDrawable(svgLoader);
            }
         }
      }

      return drawable;
   }

   /**
    * Cuts a grid sheet into rows × columns frames, read row by row. Example: a 400×200 bitmap with
    * 4 columns and 2 rows gives 100×100 frames, and the frame at row 1, column 2 is index 6.
    */
   private static AnimationDrawable createTiledAnimation(Bitmap aBitmap, LoadOptions aOptions)
   {
      Drawable[] drawables = new Drawable[aOptions.rows * aOptions.columns];

      int  w = aBitmap.getWidth(), h = aBitmap.getHeight();
      // Integer division drops the remainder, so on a 401-pixel-wide sheet with 4 columns the last
      // pixel column is never shown.
      int  frameWidth = w / aOptions.columns,
         frameHeight = h / aOptions.rows;

      Bitmap part;

      for (int rowIndex = 0; rowIndex < aOptions.rows; rowIndex++)
      {
         for (int columnIndex = 0; columnIndex < aOptions.columns; columnIndex++)
         {
            // extraction de la partie!
            part = Bitmap.createBitmap(aBitmap, columnIndex * frameWidth, rowIndex * frameHeight, frameWidth, frameHeight);

            drawables[rowIndex * aOptions.columns + columnIndex] = new BitmapDrawable(AppContext.getInstance().getResources(), part);
         }
      }

      // frameDuration -1 is the options default and is passed through unchanged; the loop, once
      // and reverse flags come from the option flags.
      return new AnimatedDrawable(drawables, aOptions.frameDuration, aOptions.hasFlag(LoadOptions.FLAG_ANIMATION_LOOP),
         aOptions.hasFlag(LoadOptions.FLAG_ANIMATION_ONCE), aOptions.hasFlag(LoadOptions.FLAG_ANIMATION_REVERSE));
   }
   /**
    * Charge un drawable avec les options par défaut.
    */
   public static Drawable getDrawable(String path)
   {
      // Uses a fresh copy of the defaults, so the cache is on, there is no target size, and
      // sampling is off.
      return loadDrawableFromPath(path, newOptions());
   }

   public static final LoadOptions newOptions()
   {
      return defaultOptions.copy();
   }

   /**
    * Built lazily on the first call; every Drawable loader shares this single instance.
    */
   public static final ImageCache<Bitmap> getCache()
   {
      if (cache == null)
      {
         cache = new ImageCache<Bitmap>()
         {
            @Override
            protected Cache<String, Bitmap> createCache()
            {
               return new LruCache<String, Bitmap>(10 * 1024 * 1024) // 10 mo
               {
                  @Override
                  protected int sizeOf(String key, Bitmap bitmap)
                  {
                     // Each entry is weighed by its pixel bytes against the 10 * 1024 * 1024
                     // budget given above; a 1000×1000 ARGB_8888 bitmap, for example, weighs 4000
                     // × 1000 = 4,000,000.
                     return bitmap != null ? bitmap.getRowBytes() * bitmap.getHeight() : 0;
                  }
               };
            }
         };
      }

      return cache;
   }

   private static File findDensityFile(String aPath, int aDeviceDensity)
   {
      /**
       * Nous n'intervenons par ici qu'en présence d'un marqueur de densité ==> @dpi
       */
      int start = aPath.indexOf("@dpi");
      // The marker must come after the first character, and a '.' must follow it, so the marker is
      // the text before the extension.
      if (start > 0)
      {
         int end = aPath.indexOf('.', start);
         if (end > 0)
         {
            String subFragment = StringUtils.normalize(aPath.substring(start, end));

            // DENSITY_DEFAULT is 160, so the pixel-density form accepts @dpi160, @dpi240, @dpi320,
            // @dpi480 and @dpi640.
            boolean commonSize =
               subFragment.equals("@dpi" + DisplayMetrics.DENSITY_DEFAULT) ||
                  subFragment.equals("@dpi" + DisplayMetrics.DENSITY_DEFAULT * 3 / 2) ||
                  subFragment.equals("@dpi" + DisplayMetrics.DENSITY_DEFAULT * 2) ||
                  subFragment.equals("@dpi" + DisplayMetrics.DENSITY_DEFAULT * 3) ||
                  subFragment.equals("@dpi" + DisplayMetrics.DENSITY_DEFAULT * 4);

            // The scale-factor form of the same five levels; whichever form the path uses is kept
            // for every candidate name.
            boolean scale =
               subFragment.equals("@dpi1x") ||
                  subFragment.equals("@dpi1_5x") ||
                  subFragment.equals("@dpi2x") ||
                  subFragment.equals("@dpi3x") ||
                  subFragment.equals("@dpi4x");

            // un des marqueurs est trouvé
            if (commonSize || scale)
            {
               // The marker is removed once; each level inserts its own marker at the same spot
               // and deletes it again before trying the next level down.
               StringBuilder token = new StringBuilder(aPath);
               token.delete(start, end);

               // on descend de palier en palier jusqu'à la densité 'medium'
               while (true)
               {
                  switch (aDeviceDensity)
                  {
                     // The lowest level: a missing mdpi file ends the search with null, and no
                     // lower density is tried.
                     case DisplayMetrics.DENSITY_MEDIUM:
                     {
                        token.insert(start, commonSize ? ("@dpi" + DisplayMetrics.DENSITY_DEFAULT) : "@dpi1x");
                        File density_file = FileUtils.resolveFile(token.toString());
                        if (density_file.exists())
                        {
                           return density_file;
                        }

                        return null;
                     }
                     // TV density is grouped with hdpi, so it tries the 1.5x or 240 file.
                     case DisplayMetrics.DENSITY_TV:
                     case DisplayMetrics.DENSITY_HIGH:
                     {
                        String replace = commonSize ?
                           ("@dpi" + DisplayMetrics.DENSITY_DEFAULT * 3 / 2) :
                           "@dpi1_5x";
                        token.insert(start, replace);
                        File density_file = FileUtils.resolveFile(token.toString());
                        if (density_file.exists())
                        {
                           return density_file;
                        }
                        // Removes exactly the inserted marker, so the next level inserts into a
                        // clean path.
                        token.delete(start, start + replace.length());
                        // on tente le palier inférieur
                        aDeviceDensity = DisplayMetrics.DENSITY_MEDIUM;
                        continue;
                     }
                     // Densities between the standard levels (280, 400, 420, 560) are grouped with
                     // the nearest level at or above them, then step down from there.
                     case DisplayMetrics.DENSITY_280:
                     case DisplayMetrics.DENSITY_XHIGH:
                     {
                        String replace = commonSize ? ("@dpi" + DisplayMetrics.DENSITY_XHIGH) : "@dpi2x";
                        token.insert(start, replace);
                        File density_file = FileUtils.resolveFile(token.toString());
                        if (density_file.exists())
                        {
                           return density_file;
                        }
                        token.delete(start, start + replace.length());
                        aDeviceDensity = DisplayMetrics.DENSITY_HIGH;
                        continue;
                     }
                     case DisplayMetrics.DENSITY_400:
                     case DisplayMetrics.DENSITY_420:
                     case DisplayMetrics.DENSITY_XXHIGH:
                     {
                        String replace = commonSize ? ("@dpi" + DisplayMetrics.DENSITY_XXHIGH) : "@dpi3x";
                        token.insert(start, replace);
                        File density_file = FileUtils.resolveFile(token.toString());
                        if (density_file.exists())
                        {
                           return density_file;
                        }
                        token.delete(start, start + replace.length());
                        aDeviceDensity = DisplayMetrics.DENSITY_XHIGH;
                        continue;
                     }
                     case DisplayMetrics.DENSITY_560:
                     case DisplayMetrics.DENSITY_XXXHIGH:
                     {
                        String replace = commonSize ? ("@dpi" + DisplayMetrics.DENSITY_XXXHIGH) : "@dpi4x";
                        token.insert(start, replace);
                        File density_file = FileUtils.resolveFile(token.toString());
                        if (density_file.exists())
                        {
                           return density_file;
                        }
                        token.delete(start, start + replace.length());
                        aDeviceDensity = DisplayMetrics.DENSITY_XXHIGH;
                        continue;
                     }
                     // Any density not listed above, such as ldpi, is logged and gets no variant;
                     // callers then fall back to the plain path.
                     default:
                     {
                        DebugAssert.warn("DPI cible non reconnu.");

                        return null;
                     }
                  }
               }
            }
         }
      }

      return null;
   }

   /**
    * Lit les dimensions d'une image (octets ou chemin d'accès) sans la charger.
    *
    * @return <code>false</code> si l'image est introuvable
    */
   public static boolean readImageSize(Object aSource, ImageSize aSize)
   {
      // Clears the result first, so every false return leaves a 0×0 size.
      aSize.reset();

      // Each call gets its own options: the out fields are reset here because the decoder only
      // writes them when it can read the header.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      options.outMimeType = null;
      options.outWidth = 0;
      options.outHeight = 0;

      // Bytes are measured directly; any other source is turned into a path with toString, so
      // aSource must not be null.
      if (aSource instanceof byte[])
      {
         byte[] data = (byte[]) aSource;
         BitmapFactory.decodeByteArray(data, 0, data.length, options);
      }
      else
      {
         String path = aSource.toString();
         if (StringUtils.isEmpty(path))
         {
            return false;
         }

         // Resource names are checked before density variants and plain files, as in
         // loadBitmapFromPath.
         int resId = ResourceManager.getResourceId(path);
         if (resId > 0)
         {
            BitmapFactory.decodeResource(AppContext.getInstance().getResources(), resId, options);
         }
         else
         {
            // Measures the density variant if one exists, so the size reported matches what
            // loadBitmapFromPath would decode.
            File density_file = findDensityFile(path, DisplayUtils.getDensityDpi());
            if (density_file == null)
            {
               density_file = FileUtils.resolveFile(path);
               if (!density_file.exists())
               {
                  aSize.reset();
                  return false;
               }

               // on assigne une densité par défaut
               if (options.inDensity == 0)
               {
                  // This default applies only to the options of this call.
                  options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
               }
            }

            BitmapFactory.decodeFile(density_file.getPath(), options);
         }
      }

      // Still returns true when the header was unreadable; the size is then 0×0 and isValid
      // reports false.
      aSize.setSize(options.outWidth, options.outHeight);

      return true;
   }

   /**
    * Tiled options always give an animation, and then useRoundedDrawable is ignored; otherwise the
    * bitmap is wrapped once, rounded or plain.
    */
   private static Drawable toDrawable(Bitmap aBitmap, LoadOptions aOptions)
   {
      Drawable drawable = null;
      // Rows or columns above 1 mean a sprite sheet, so the whole bitmap is cut into frames.
      if (aOptions.rows > 1 || aOptions.columns > 1)
      {
         drawable = createTiledAnimation(aBitmap, aOptions);
      }
      else
      {
         drawable = aOptions.useRoundedDrawable ? new RoundedBitmapDrawable(aBitmap) :
            new BitmapDrawable(AppContext.getInstance().getResources(), aBitmap);
      }

      return drawable;
   }

   /**
    * Charge un objet Drawable a partir d'une source (chemin d'accès, ressource,
    * url)
    *
    * @param aPath
    * @return le drawable chargé
    */
   public static Drawable loadDrawableFromPath(String aPath, LoadOptions aOptions)
   {
      // Empty path returns null before the cache or the options are touched.
      if (StringUtils.isEmpty(aPath))
      {
         return null;
      }

      if (aOptions == null)
      {
         aOptions = newOptions();
      }

      // ---------------------------------------------
      // recherche dans le cache
      String suffix = null;
      // The cache key is the path alone, or "path|sampleSize" when sampling is on. The sample size
      // is computed from the image's size, read without decoding it, and the target, so the
      // same file at a different sample size gets its own entry.
      if (aOptions.cacheEnabled)
      {
         if (aOptions.sampleEnabled)
         {
            if (aOptions.needsBoundsDecode())
            {
               ImageSize taille = new ImageSize();
               readImageSize(aPath, taille);
               aOptions.outWidth = taille.getWidth();
               aOptions.outHeight = taille.getHeight();
            }
            StringBuilder builder = new StringBuilder(aPath);
            builder.append('|').append(aOptions.calculateSampleSize());

            suffix = builder.toString();
         }
         else
         {
            suffix = aPath;
         }

         ImageCache<Bitmap> cache = getCache();
         // The lookup also takes rotation and effect, so the same source with a different
         // transform is kept as a separate entry.
         Bitmap                 bmp   = cache.get(suffix, aOptions.rotation, aOptions.effect);
         if (bmp != null)
         {
            if (!bmp.isRecycled())
            {
               return toDrawable(bmp, aOptions);
            }
            else
            {
               // A recycled bitmap can no longer be drawn, so its entry is dropped and the image
               // is loaded again.
               cache.remove(suffix, aOptions.rotation, aOptions.effect);
            }
         }
      }

      // Read only after a cache miss, so a cache hit never refreshes exifOrientation or exifInfo.
      if (aOptions.applyExif)
      {
         aOptions.exifOrientation = ExifUtils.getOrientationFromPath(aPath);
      }
      if ((aOptions.flags & LoadOptions.FLAG_EXIF) > 0)
      {
         aOptions.exifInfo = ExifUtils.readMetadataFromPath(aPath);
      }

      Drawable drawable = null;
      try
      {
         // on vérifie le SVG avant tout
         String suffix_path = FileUtils.extractPathPart(aPath, 8);

         // SVG is tried before anything else; a failed parse leaves drawable null and the bitmap
         // paths run.
         if (suffix_path.equalsIgnoreCase(".svg"))
         {
            drawable = loadSvgDrawable(aPath, aOptions);
         }

         if (drawable == null)
         {
            Bitmap bitmap = null;
            // si l'image provient des ressources locales de l'application
            // alors, il faut identifier l'id de la ressource et charger
            int resId = ResourceManager.getResourceId(aPath);
            // Resource path. With "?" in the name, the platform drawable is returned as is;
            // otherwise the resource is decoded with these options. SVG and placeholders are the
            // fallbacks when no bitmap comes out.
            if (resId > 0)
            {
               Resources res = AppContext.getInstance().getResources();

               // chemin avec paramètres : chargement direct du drawable de la ressource
               if (aPath.indexOf('?') >= 0)
               {
                  // A drawable loaded directly like this skips the cache, sampling and
                  // postProcess.
                  drawable = res.getDrawable(resId);
                  if (drawable != null)
                  {
                     // A frame AnimationDrawable becomes an AnimatedDrawable only when
                     // FLAG_ANIMATION is set, using the options' timing and play flags.
                     if (aOptions.hasFlag(LoadOptions.FLAG_ANIMATION) && drawable instanceof AnimationDrawable)
                     {
                        return AnimatedDrawable.fromAnimationDrawable((AnimationDrawable) drawable, aOptions.frameDuration,
                           aOptions.hasFlag(LoadOptions.FLAG_ANIMATION_LOOP),
                           aOptions.hasFlag(LoadOptions.FLAG_ANIMATION_ONCE),
                           aOptions.hasFlag(LoadOptions.FLAG_ANIMATION_REVERSE));
                     }
                     else
                     {
                        return drawable;
                     }
                  }
               }
               else
               {
                  // No null check happens before the bounds pass, so the options can never be null
                  // by this point.
                  bitmap = decodeResource(res, resId, aOptions);
               }

               // A resource that is not a decodable bitmap ends here: PDF resources get a
               // placeholder, and anything else is tried as SVG before the generic placeholder.
               if (bitmap == null)
               {
                  if (suffix_path.equalsIgnoreCase(".pdf"))
                  {
                     drawable = PlaceholderDrawable.forResource(resId);
                  }

                  if (drawable == null)
                  {
                     drawable = SvgLoader.loadDrawableFromResource(resId);
                     if (drawable == null)
                     {
                        drawable = PlaceholderDrawable.forResource(resId);
                     }
                  }

                  return drawable;
               }
            }

            // Passing null Resources makes loadBitmapFromPath skip resource lookup, which was
            // already done above, and go straight to URLs and files.
            bitmap = bitmap != null ? bitmap : loadBitmapFromPath(aPath, aOptions, null);

            if (bitmap != null)
            {
               drawable = toDrawable(bitmap, aOptions);
               // suffix is never null here, because it is built whenever cacheEnabled is true.
               if (aOptions.cacheEnabled)
               {
                  ImageCache<Bitmap> cache = getCache();

                  // on met bien l'image dans le cache
                  cache.put(suffix, bitmap, aOptions.rotation, aOptions.effect);
               }

               return drawable;
            }
            else
            {
               // Last chance for a file with no .svg extension that still parses as SVG; when that
               // also fails, a placeholder is returned instead of null.
               drawable = loadSvgDrawable(aPath, aOptions);
               if (drawable == null)
               {
                  drawable = PlaceholderDrawable.forPath(aPath);
               }
            }
         }
      }
      catch (Exception e)
      {
         // on avale ...
         DebugAssert.error("Echec du chargement de l'image " + aPath, e);
         // Errors give null rather than a placeholder, unlike a failed decode.
         return null;
      }

      return drawable;
   }

   public static Drawable loadDrawableFromBytes(byte[] data, LoadOptions options)
   {
      // options must not be null here. EXIF data is read from the bytes before the cache lookup,
      // so it is refreshed even when the cache hits.
      if (options.applyExif)
      {
         options.exifOrientation = ExifUtils.getOrientationFromBytes(data);
      }
      if ((options.flags & LoadOptions.FLAG_EXIF) > 0)
      {
         options.exifInfo = ExifUtils.readMetadataFromBytes(data);
      }

      Bitmap bitmap = null;

      // Key shape: "|<crc32 of data>" plus "|<inSampleSize>" when sampling is on. The cache lookup
      // also takes rotation and effect as part of the entry.
      String key = null;
      if (options.cacheEnabled)
      {
         // on construit une clé à partir du CRC32 des octets
         CRC32 aNoyau = new CRC32();
         // Checksums every byte on each call, so the cost grows with the data size even when the
         // cache hits.
         aNoyau.update(data);

         long noyau = aNoyau.getValue();

         StringBuilder builder = new StringBuilder(data.length);
         builder.append('|').append(noyau);

         // Uses the sample size the bounds pass will compute when one is needed, otherwise the
         // inSampleSize already in the options.
         if (options.sampleEnabled)
         {
            int sampleSize = options.inSampleSize;
            if (options.needsBoundsDecode())
            {
               ImageSize taille = new ImageSize();
               readImageSize(data, taille);
               options.outWidth = taille.getWidth();
               options.outHeight = taille.getHeight();
               sampleSize = options.calculateSampleSize();
            }
            builder.append('|').append(sampleSize);
         }

         key = builder.toString();

         ImageCache<Bitmap> cache = getCache();
         bitmap = cache.get(key, options.rotation, options.effect);
         if (bitmap != null)
         {
            // A recycled entry is removed and bitmap is reset to null, so the data is decoded
            // again below.
            if (bitmap.isRecycled())
            {
               cache.remove(key, options.rotation, options.effect);
               bitmap = null;
            }
         }
      }

      if (bitmap == null)
      {
         bitmap = decodeByteArray(data, options);
         // Only successful decodes are cached; when cacheEnabled is false, key is null and nothing
         // is stored.
         if (bitmap != null && options.cacheEnabled && key != null)
         {
            ImageCache<Bitmap> cache = getCache();

            // on met bien l'image dans le cache
            cache.put(key, bitmap, options.rotation, options.effect);
         }
      }

      Drawable drawable = null;
      // A decoded bitmap is wrapped by toDrawable, which may cut it into animation frames.
      if (bitmap != null)
      {
         drawable = toDrawable(bitmap, options);
      }
      else
      {
         // Bytes the bitmap decoder rejects are tried as SVG, then as a placeholder, so this
         // method always returns a drawable unless the placeholder itself returns null.
         drawable = SvgLoader.loadDrawableFromBytes(data);
         if (drawable == null)
         {
            drawable = PlaceholderDrawable.forBytes(data);
         }
      }

      return drawable;
   }
}
