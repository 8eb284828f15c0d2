/*
 * Draws a chart into an Android Canvas, using one shared TextPaint and one shared LayoutBounds.
 * drawChart resets the paint and sets bounds to the canvas minus a margin. It then calls drawTitle
 * and drawLegend, each of which shrinks bounds to reserve its strip, and finally the subclass's
 * drawSeries draws into what remains. Subclasses supply series count, names, colours and the hit
 * test whose long result packs the point index in the high 32 bits and the series index in the low
 * 32. drawTooltip and getValueAtPoint decode that result, and the point, path and dash helpers all
 * mutate the same paint, so each drawing step must set the paint state it needs.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import fr.pcsoft.wdjava.core.CoreConstants;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.utils.PrimitiveLists.IntList;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartType;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.WDChartSeries;
import fr.pcsoft.wdjava.ui.couleur.ColorUtils;
import fr.pcsoft.wdjava.ui.couleur.WDCouleur;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;
import fr.pcsoft.wdjava.ui.style.degrade.WDDegradeFactory;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.UiDimensions;

public abstract class BaseChartRenderer implements ChartConstants, IChartRenderer, SeriesHitTester  {

  // <editor-fold defaultstate="collapsed" desc="PointStyle">
  public enum PointStyle {
    /**
     * The values are reached from integer codes through fromCode, not through their ordinals.
     */
    NONE, CIRCLE, DIAMOND, TRIANGLE, SQUARE, CROSS;
    /**
     * Maps codes -1 to 4 onto the styles; any other code logs a warning and falls back to NONE, so
     * for example fromCode(7) hides the point rather than failing.
     */
    public final static PointStyle fromCode(int leCode) {
      switch (leCode) {
        case -1:
          return NONE;
        case 0:
          return CIRCLE;
        case 1:
          return DIAMOND;
        case 2:
          return TRIANGLE;
        case 3:
          return SQUARE;
        case 4:
          return CROSS;
        default:
          DebugAssert.warn("Style de point non supporté.");
      }
      return NONE;
    }
  }
  // </editor-fold>

  // <editor-fold defaultstate="collapsed" desc="LineStyle">
  public enum LineStyle {
    CONTINUOUS, DASH, DOT, MIXED;
    /**
     * Maps codes 0 to 3; an unknown code logs a warning and yields CONTINUOUS.
     */
    public final static LineStyle fromCode(int leCode) {
      switch (leCode) {
        case 0:
          return CONTINUOUS;
        case 1:
          return DASH;
        case 2:
          return DOT;
        case 3:
          return MIXED;
        default:
          DebugAssert.warn("Style de trait non supporté.");
      }
      return CONTINUOUS;
    }
  }
  // </editor-fold>

  protected float           scale      = 1.0f;
  /**
   * The single paint used by every drawing step; earlier steps leave style, colour, width, alpha
   * and shader behind, so each step sets what it relies on.
   */
  protected TextPaint       paint      = new TextPaint();
  /**
   * Drawable area: drawChart sets it fresh, and title and legend then shrink it, so drawSeries and
   * tooltip clamping see only the remaining plot area.
   */
  protected LayoutBounds    bounds     = new LayoutBounds();
  /**
   * Created on the first tooltip and reused afterwards.
   */
  private LayoutBounds      tooltipBounds = null;
  protected ChartModel      model;

  public BaseChartRenderer(final ChartModel leModel) {
    model = leModel;
  }
  
  /**
   * Measures every label, chooses a row or a column layout, sizes and places the box for the
   * legend position, and reserves its space in bounds before drawing background, border and one
   * swatch plus label per series.
   */
  private void drawLegend(final Canvas canvas,final ChartContext context) {
    final int legendPos = context.getLegendPosition();
    // Position 0 disables the legend entirely.
    if (legendPos == 0) {
      return;
    }

    int nbSeries = getSeriesCount();
    if (nbSeries > 0) {
      paint.setStrokeWidth(1);
      paint.setStyle(Style.FILL);
      context.getLegendFont().applyTo(paint);

      // One text height serves as both the swatch height and the row height.
      final int hauteurTexte = ChartUtils.getTextHeight(paint);

      // longVire tracks the widest label, largeurCadre accumulates the width of a single-row
      // layout, and hauteurCadre accumulates the height of a single-column layout, both seeded
      // with the inset and spacing on each side.
      int longVire = 0;
      int largeurCadre = 2*LEGEND_INSET+2*LEGEND_SPACING;
      int hauteurCadre = largeurCadre;

      int[] tabLarguer = new int[nbSeries];
      String[] tabLabel = new String[nbSeries];
      String labelSerie;
      int w;
      for (int i=0;i<nbSeries;i++) {
        labelSerie = getSeriesName(i);
        if (StringUtils.isEmpty(labelSerie)) {
          // Unnamed series get a localized default label carrying their 1-based number.
          labelSerie = ResourceMessages.getUiMessage("#SERIE",String.valueOf(i+1));
        }
        w = (int)Math.ceil(paint.measureText(labelSerie));
        if (w>longVire) {
          longVire = w;
        }
        tabLarguer[ i] = w;
        // The first entry adds one spacing and later entries add two, so two labels of widths 30
        // and 40 add SWATCH+30+SPACING and then SWATCH+40+2*SPACING.
        largeurCadre += LEGEND_SWATCH_SIZE+w+(i>0 ? 2 *LEGEND_SPACING : LEGEND_SPACING);
        hauteurCadre += hauteurTexte+(i>0 ? LEGEND_SPACING : 0);
        tabLabel[i] = labelSerie;
      }

      // Width of the column layout (widest label) and height of the row layout (one text line).
      final int largeurCadre2 = LEGEND_SWATCH_SIZE+LEGEND_SPACING+longVire + 2*LEGEND_INSET+2*LEGEND_SPACING;
      final int hauteurCadre2 = hauteurTexte+2*LEGEND_INSET+2*LEGEND_SPACING;

      // Indique si les séries sont disposées les unes à côté des autres
      boolean dansLaLargeur;
      // Positions 4 and 8 use a row only if it fits the width, 16 follows the auto-layout flag,
      // and the rest use a row only when a column would be taller than bounds.
      switch (legendPos) {
        case 4:
        case 8:
          dansLaLargeur = largeurCadre<=bounds.getWidth();
          break;

        case 16:
          dansLaLargeur = context.isAutoLayout();
          break;

        default:
          dansLaLargeur = hauteurCadre>bounds.getHeight();
          break;

      }

      LayoutBounds legendBounds;
      int posX = 0;
      int posY = 0;
      // Position 16 places the box at the context's legend bounds and leaves bounds unchanged.
      // With custom placement the size comes from the measured layout; otherwise the box takes the
      // size of those legend bounds.
      if (legendPos == 16) {
        legendBounds = context.getLegendBounds();
        posX = legendBounds.getLeft();
        posY = legendBounds.getTop();

        if (context.isCustomLegendPlacement()) {
          if (!dansLaLargeur) {
            largeurCadre = largeurCadre2;
          }
          if (dansLaLargeur) {
            hauteurCadre = hauteurCadre2;
          }

        }
        else {
          largeurCadre = legendBounds.getWidth();
          hauteurCadre = legendBounds.getHeight();
        }
      }
      else {

        // Keeps the accumulated dimension of the chosen layout: a row keeps its summed width and
        // one-line height, and a column keeps its summed height and the widest width.
        if (!dansLaLargeur) {
          largeurCadre = largeurCadre2;
        }
        if (dansLaLargeur) {
          hauteurCadre = hauteurCadre2;
        }

        // The box is centred on the other axis, with the offset clamped at 0 so an oversized box
        // starts at the edge. bounds is then reduced by the full box size so the series are not
        // drawn under the legend.
        switch (legendPos) {
          case 1: // à gauche
            posX = bounds.getLeft();
            posY = bounds.getTop()+Math.max(0, (bounds.getHeight()-hauteurCadre)/2);
            bounds.setPosition(bounds.getLeft()+largeurCadre, bounds.getTop(), false);
            break;
          case 2: // à droite
            posX = bounds.getRight()-largeurCadre;
            posY = bounds.getTop()+Math.max(0, (bounds.getHeight()-hauteurCadre)/2);
            bounds.setSize(bounds.getWidth()-largeurCadre,bounds.getHeight());
            break;
          case 4: // en haut
            posX = bounds.getLeft()+Math.max(0, (bounds.getWidth()-largeurCadre)/2);
            posY = bounds.getTop();
            bounds.setPosition(bounds.getLeft(),bounds.getTop()+hauteurCadre, false);
            break;
          case 8: // en bas
            posX = bounds.getLeft()+Math.max(0, (bounds.getWidth()-largeurCadre)/2);
            posY = bounds.getBottom()-hauteurCadre;
            bounds.setSize(bounds.getWidth(), bounds.getHeight()-hauteurCadre);
            break;

        }
      }

      int x = posX+LEGEND_INSET;
      int y = posY+LEGEND_INSET;

      // The drawn frame is inset by LEGEND_INSET on each side, so it is smaller than the reserved
      // space.
      largeurCadre -= 2*LEGEND_INSET;
      hauteurCadre -= 2*LEGEND_INSET;

      WDCouleur couleur;
      final WDCouleur couleurBordureGlobal = context.getLegendBorderColor();
      final WDCouleur couleurFondGlobal = context.getLegendBackgroundColor();

      // The background is drawn only when its colour has a nonzero alpha, so a fully transparent
      // colour skips the drawing.
      if (ColorUtils.getAlphaComponent(couleurFondGlobal.getValue())>0) {
        paint.setColor(couleurFondGlobal.getValue());
        paint.setStyle(Paint.Style.FILL);
        if (context.isRoundedCorners()) {
          canvas.drawRoundRect(new RectF(x, y, x+largeurCadre,y+hauteurCadre), UiDimensions.CORNER_RADIUS, UiDimensions.CORNER_RADIUS, paint);
        }
        else {
          canvas.drawRect(x, y, x+largeurCadre,y+hauteurCadre, paint);
        }
      }

      // The same alpha test applies to the border, which is stroked at 1 pixel.
      if (ColorUtils.getAlphaComponent(couleurBordureGlobal.getValue())>0) {
        paint.setColor(couleurBordureGlobal.getValue());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.f);
        if (context.isRoundedCorners()) {
          canvas.drawRoundRect(new RectF(x, y,x+largeurCadre,y+hauteurCadre), UiDimensions.CORNER_RADIUS, UiDimensions.CORNER_RADIUS, paint);
        }
        else {
          canvas.drawRect(x, y, x+largeurCadre,y+hauteurCadre, paint);
        }
      }

      // The first swatch starts one spacing inside the frame.
      x += LEGEND_SPACING; // inset
      y += LEGEND_SPACING; // inset
      final int fillMode = context.getFillMode();
      for (int i=0;i<nbSeries;i++) {

        couleur = getSeriesColor(i);
        final WDCouleur couleurBord = ColorUtils.getDarkerColor(couleur.getValue());

        w = LEGEND_SWATCH_SIZE;

        // Mode 0 fills solid. 1048576 and 2097152 fill a gradient from the series colour to its
        // darker shade at 90 and 0 respectively, and the shader is cleared afterwards so later
        // drawing is not tinted. Any other mode draws no fill.
        switch (fillMode) {
          case 0:
            paint.setColor(couleur.getValue());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x,y,x+w, y+hauteurTexte,paint);
            break;
          case 1048576:
          case 2097152:
            final IWDDegrade degrade = WDDegradeFactory.createDegrade(new int[]{couleur.getValue(),couleurBord.getValue()},fillMode==1048576 ? 90 : 0, null);
            paint.setShader(degrade.createShader(x,y,w, hauteurTexte));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x,y,x+w, y+hauteurTexte,paint);
            paint.setShader(null);
            break;
        }

        // Every mode outlines the swatch in the darker shade.
        paint.setColor(couleurBord.getValue());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x,y,x+w, y+hauteurTexte,paint);

        x += w+LEGEND_SPACING;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getLegendTextColor().getValue());
        TextDrawUtils.drawText(canvas,tabLabel[i],x,y,Align.LEFT,paint);

        // A row moves right past the label; a column undoes the swatch advance and moves down one
        // row.
        if (dansLaLargeur) {
          x += tabLarguer[i]+LEGEND_SPACING;

        }
        else {
          x -= LEGEND_SWATCH_SIZE+LEGEND_SPACING;
          y += hauteurTexte+LEGEND_SPACING;
        }
      }
    }

  }

  /**
   * Draws nothing for position 0 or an empty title. Position 1024 centres the title on the
   * context's title bounds without shrinking bounds. 256 draws at the top and pushes the top of
   * bounds down, and any other value draws at the bottom and reduces the height. Because it runs
   * before drawLegend, the legend is centred in the already reduced bounds.
   */
  private void drawTitle(final Canvas canvas,final ChartContext context) {
    final int titrePos = context.getTitlePosition();
    if (titrePos == 0) {
      return;
    }

    final String titre = context.getTitle();
    if (StringUtils.isEmpty(titre)) {
      return;
    }

    paint.setColor(context.getTitleColor().getValue());
    paint.setStrokeWidth(1);
    paint.setStyle(Style.FILL);
    context.getTitleFont().applyTo(paint);

    if (titrePos == 1024) {
      final LayoutBounds bo = context.getTitleBounds();
      if (bo != null) {
        TextDrawUtils.drawText(canvas, titre , bo.getCenterX(),bo.getTop(), Align.CENTER, paint);
      }
    }
    else {
      // The reserved strip is the text height plus TITLE_SPACING.
      int hh = ChartUtils.getTextHeight(paint);

      TextDrawUtils.drawText(canvas, titre, bounds.getCenterX(), titrePos==256 ? bounds.getTop() : bounds.getBottom()-hh, Align.CENTER, paint);
      if (titrePos==256) {
        bounds.setPosition(bounds.getLeft(), bounds.getTop()+hh+TITLE_SPACING, false);
      }
      else {
        bounds.setSize(bounds.getWidth(), bounds.getHeight()-hh-TITLE_SPACING);
      }
    }
  }

  @Override
  public final float getScale() {
    return scale;
  }

  /**
   * Subclasses may override this to change the tooltip mode used by drawTooltip and
   * buildTooltipText.
   */
  protected TooltipMode getTooltipMode(final ChartContext context) {
    return context.getTooltipMode();
  }

  abstract protected WDCouleur getSeriesColor(final int pos);
  
  /**
   * Builds a category line first, then either one series line or, in multi-line mode, one line per
   * series at that point. Lines are joined with CRLF, and empty results are skipped.
   */
  protected String buildTooltipText(final int indexPoint,int indexSerie,final ChartContext context) {
    final StringBuilder strbuf = new StringBuilder();

    String catTooltip = context.getCategoryTooltipFormat();
    if (StringUtils.isEmpty(catTooltip)) {
      catTooltip = "[%CATEGORIE%]";
    }
    String serieTooltip = context.getSeriesTooltipFormat();
    if (StringUtils.isEmpty(serieTooltip)) {
      serieTooltip = "[%SERIE%] = [%VALEUR%]";
    }


    // Multi-line mode applies only with multiple crosshairs and when the number of BAR series
    // differs from the total series count.
    final boolean isConstructionMultiLigne = getTooltipMode( context)==TooltipMode.MULTIPLE_CROSSHAIRS && model.getSeriesCount(ChartType.BAR)!=model.getSeriesCount();

    final int indexPointFixe = indexPoint;
    if (isConstructionMultiLigne) {
      // Dans ce mode, on inclut dans le texte toutes les valeurs aux abcisses
      // indiquées.
      indexSerie = 0;
    }
    // La ligne de catégorie n'est construite qu'une fois, avant les lignes de séries
    boolean isCategoryLine = true;
    // The first pass formats the category with series index -1; later passes format series, and
    // single mode stops after one series line.
    do {
      String texte = formatTooltip(isCategoryLine ? catTooltip : serieTooltip,indexPointFixe,isCategoryLine ? -1 : indexSerie);
      if (!StringUtils.isEmpty(texte)) {

        if (strbuf.length()>0) {
          strbuf.append("\r\n");
        }

        // Series lines get a delimited series index prefix, which drawTooltip reads to draw a
        // colour dot. Inner CRLFs become spaces so the prefix stays on the same line as its text
        // once the text is split.
        if (isConstructionMultiLigne && !isCategoryLine) {
          // Insertion de l'index de la série pour retrouver celle-ci au moment
          // de l'affichage.
          texte = CoreConstants.SERIES_INDEX_DELIMITER+indexSerie+CoreConstants.SERIES_INDEX_DELIMITER+StringUtils.replace(texte,"\r\n"," ");
        }

        strbuf.append(texte);
      }

      if (isCategoryLine) {
        isCategoryLine = false;
      }
      else if (isConstructionMultiLigne) {
        indexSerie++;
        if (indexSerie >= model.getSeriesCount()) {
          break;
        }
      }
      else {
        break;
      }
    } while (true);

    return strbuf.toString();
  }
  
  /**
   * A negative series index formats only the category placeholders. A point past the series'
   * values yields an empty string, so the caller skips that line. A series' own per-point tooltip
   * text replaces the format. Only the first occurrence of each French or English placeholder is
   * replaced, and series placeholders stay literal when there is no series.
   */
  protected String formatTooltip(final String format,final int indexPoint,final int indexSerie) {
    final WDChartSeries serie = indexSerie>=0 ? model.getSeries(indexSerie, false) : null;
    String labelSerie = null;
    if (serie != null) {
      if (indexPoint >= serie.getNbValues()) {
        return "";
      }
      labelSerie = serie.getLabel();
      // An unlabelled series using the default format falls back to showing the value alone,
      // avoiding output like " = 12".
      if (labelSerie == null && format.equals("[%SERIE%] = [%VALEUR%]")) {
        final String catTooltip = "[%VALEUR%]";
        return formatTooltip(catTooltip, indexPoint, indexSerie);
      }
    }
    String txt = serie != null ? serie.getPointTooltipText(indexPoint):null;
    if (txt == null) {
      txt = format;
    }
    final StringBuilder strbuf = new StringBuilder(txt);

    int ps;
    ps = strbuf.indexOf("[%CATEGORIE%]");
    if (ps >= 0) {
      // Remplacement du libellé de catégorie
      strbuf.replace(ps, ps + "[%CATEGORIE%]".length(), model.getCategoryLabel( indexPoint));
    }

    ps = strbuf.indexOf("[%CATEGORY%]");
    if (ps >= 0) {
      // Remplacement du libellé de catégorie
      strbuf.replace(ps, ps + "[%CATEGORY%]".length(), model.getCategoryLabel( indexPoint));
    }

    if (serie != null) {

      ps = strbuf.indexOf("[%SERIE%]");
      if (ps >= 0) {
        // Remplacement du libellé de serie
        strbuf.replace(ps, ps + "[%SERIE%]".length(), labelSerie != null ? labelSerie : "");
      }
      ps = strbuf.indexOf("[%SERIES%]");
      if (ps >= 0) {
        // Remplacement du libellé de serie
        strbuf.replace(ps, ps + "[%SERIES%]".length(), labelSerie != null ? labelSerie : "");
      }

      ps = strbuf.indexOf("[%VALEUR%]");
      if (ps >= 0) {
        // Remplacement de la valeur
        strbuf.replace(ps, ps + "[%VALEUR%]".length(),NameResolver.formatNumber(serie.getValueAt(indexPoint),6));
      }
      ps = strbuf.indexOf("[%VALUE%]");
      if (ps >= 0) {
        // Remplacement de la valeur
        strbuf.replace(ps, ps + "[%VALUE%]".length(), NameResolver.formatNumber(serie.getValueAt(indexPoint),6));
      }

    }
    return strbuf.toString();
  }
  
  final public void setScale(final float lfCoeff) {
    scale = lfCoeff;
  }
  
  /**
   * Order matters: title and legend shrink bounds before drawSeries uses it.
   */
  @Override
  public void drawChart(final Canvas canvas,int width,int height) {
    paint.reset();

    final ChartContext context = model.getContext();

    // La surface dessinable globale
    bounds.setBounds(PLOT_MARGIN, PLOT_MARGIN, width-2*PLOT_MARGIN, height -2*PLOT_MARGIN);

    paint.setAntiAlias(context.isAntiAlias());
    drawTitle(canvas,context);
    drawLegend(canvas,context);

    // With no series, the title and legend are still drawn.
    if (model.getSeriesCount()>0) {
      // On ne trace que si on possède des données
      drawSeries(canvas,context);
    }

  }
  
  /**
   * Hit-tests the position, builds the text, sizes a box from the text lines, lets fillCrosshair
   * place it, clamps it inside bounds, then draws the decoration, box, optional colour dots and
   * text.
   */
  public void drawTooltip(final Canvas canvas,final int plotX,final int plotY,final ChartContext context) {
    if (!context.isTooltipEnabled()) {
      return;
    }

    int indexSerie, indexPoint;
    // Poids fort : index du point, poids faible : index de la série
    final long lRet = hitTest(plotX,plotY,getTooltipMode(context)==TooltipMode.SIMPLE);
    indexPoint = (int)(lRet>>32);
    indexSerie = (int)lRet;

    if (indexSerie < 0 || indexPoint < 0) {
      return;
    }

    final String texte = buildTooltipText(indexPoint,indexSerie,context);
    if (StringUtils.isEmpty(texte)) {
      return;
    }

    if (tooltipBounds==null) {
      tooltipBounds = new LayoutBounds();

    }
    tooltipBounds.setX(plotX);
    tooltipBounds.setY(plotY);
    
    paint.setStrokeWidth(1);
    paint.setStyle(Style.FILL);
    context.getTooltipFont().applyTo(paint);

    // Only non-empty lines count, the same ones the drawing loop renders. Height is two paddings,
    // plus one padding between lines, plus one font height per line; for example, 3 lines with
    // padding 4 and font 12 give 8+8+36=52.
    int lg, longu = 0;
    int w, wp;
    final String[] lignes = StringUtils.split(texte);
    final int nbLignes = lignes.length;
    wp = 0;
    String string;
    for (int i = 0; i < nbLignes; i++) {
      string = lignes[i];
      if (string.length() > 0) {
        w = (int) (paint.measureText(string));
        if (w > longu) {
          longu = w;
        }
        wp++;
      }
    }
    final int nbcan = TOOLTIP_PADDING;
    final int nbcans2 = nbcan * 2;
    final int fontHeight = ChartUtils.getTextHeight(paint);
    final int hauteur = nbcans2 + (wp - 1) * nbcan + wp * fontHeight;
    lg = longu;

    tooltipBounds.setSize(lg+nbcans2, hauteur);
    
    // When fillCrosshair returns false, the tooltip is abandoned.
    if (!fillCrosshair(tooltipBounds,indexPoint,indexSerie,context)) {
      // On ne pouvait pas ajuster le tooltip dans le cadre du tracé.
      // On ne l'affiche donc pas.
      return;
    }

    // On peut maintenant positionner le tooltip dans les limites du tracé
    int x = tooltipBounds.getLeft();
    int y = tooltipBounds.getTop();
    // Clamps vertically and then horizontally; if the box is larger than bounds, the top or left
    // edge wins.
    if (tooltipBounds.getTop()<bounds.getTop()) {
      y = bounds.getTop();
    }
    else if (tooltipBounds.getBottom()>bounds.getBottom()) {
      y = bounds.getBottom()-tooltipBounds.getHeight();
    }
    
    if (tooltipBounds.getLeft()<bounds.getLeft()) {
      x = bounds.getLeft();
    }
    else if (tooltipBounds.getRight()>bounds.getRight()) {
      x = bounds.getRight()-tooltipBounds.getWidth();
    }

    // On fixe définitivement la position du tooltip
    tooltipBounds.setPosition(x, y,true);

    // The decoration is drawn first so the box sits on top of it.
    drawTooltipDecoration(canvas,indexSerie,indexPoint,context);

    paint.setStyle(Style.FILL);
    // The background is white at alpha 0xBF. The border takes the series colour, or for PIE and
    // DONUT the point's colour, since there each point has its own colour.
    paint.setColor(0xFFFFFFFF);
    paint.setAlpha(0xBF);
    canvas.drawRect(tooltipBounds.getLeft(),tooltipBounds.getTop(),tooltipBounds.getRight(),tooltipBounds.getBottom(),paint);
    paint.setStrokeWidth(UiDimensions.TOOLTIP_BORDER_WIDTH);
    paint.setStyle(Style.STROKE);
    paint.setColor(getSeriesColor(context.getChartType()==ChartType.PIE || context.getChartType()==ChartType.DONUT ? indexPoint : indexSerie).getValue());
    paint.setAlpha(0xFF);
    canvas.drawRect(tooltipBounds.getLeft(),tooltipBounds.getTop(),tooltipBounds.getRight(),tooltipBounds.getBottom(),paint);

    paint.setStyle(Style.FILL_AND_STROKE);
    int ty = tooltipBounds.getTop()+TOOLTIP_PADDING;
    final int textX = tooltipBounds.getLeft() + TOOLTIP_PADDING;
    int tx;
    int decalage;
    
    for (int i = 0; i < nbLignes; i++) {
      string = lignes[i];
      if (string.length() > 0) {
        tx = textX;
        // A line that starts with the delimiter and contains a second one carries a series index.
        // A dot is drawn in that series' colour, or its per-point fill colour if set, and then the
        // text shifts right and the prefix is removed.
        if (string.startsWith(CoreConstants.SERIES_INDEX_DELIMITER) && (decalage = string.indexOf(CoreConstants.SERIES_INDEX_DELIMITER,1))>0) {
          indexSerie = NameResolver.parseSeriesIndex(string.substring(1, decalage));
          lg = getSeriesColor(indexSerie).getValue();
          final WDChartSeries series = model.getSeries(indexSerie,false);
          final WDCouleur dynColor = series.getPointFillColor(indexPoint);
          if (dynColor != null) {
            lg = dynColor.getValue();
          }

          paint.setColor(lg);
          canvas.drawCircle(tx + UiDimensions.POINT_RADIUS, ty+fontHeight/2, UiDimensions.POINT_RADIUS, paint);
          
          tx += TOOLTIP_PADDING + 2*UiDimensions.POINT_RADIUS;
          string = string.substring(decalage+1);
        }
        paint.setColor(0xFF000000);
        TextDrawUtils.drawText(canvas,string, tx,ty, Align.LEFT, paint);
        // Each line advances by padding plus font height, which matches the height computed above.
        ty += TOOLTIP_PADDING+fontHeight;
      }

    }

  }

  /**
   * Empty hook that subclasses override to draw crosshairs or highlights under the tooltip.
   */
  protected void drawTooltipDecoration(final Canvas canvas,final int indexSerie,final int indexPoint,final ChartContext context) {

  }

  
  /**
   * Fills and then strokes the same path. a is the fill colour's own alpha: when it differs from
   * opaci, both passes are forced to opaci and alpha is finally set back to a. The stroke width
   * and style stay changed.
   */
  protected void drawPathWithBorder(final Canvas canvas,final Path path,final int couleurBordure,final int couleurFond,final int epaisseurBord,final int opaci) {
    // Le fond
    paint.setStyle(Style.FILL);
    paint.setColor(couleurFond);
    int a = paint.getAlpha();
    if (a!=opaci) {
      paint.setAlpha(opaci);
    }
    canvas.drawPath(path, paint);

    // Le bord
    paint.setStrokeWidth(epaisseurBord);
    paint.setStyle(Style.STROKE);
    paint.setColor(couleurBordure);
    if (a!=opaci) {
      paint.setAlpha(opaci);
    }
    canvas.drawPath(path, paint);

    if (a != opaci) {
      paint.setAlpha(a);
    }
  
  }
  
  // Dessine les points d'une série (et leurs valeurs si demandé). Les points
  // sans couleur de fond propre sont ajoutés au chemin fourni et tracés à la fin.
  protected final void drawSeriesPoints(final Canvas canvas,final WDChartSeries serie,final IntList tabValues,final IntList tabCoord,final ChartContext context,final Path path) {
    final boolean isShowValues = context.isShowValues();
    final boolean isRightAligned = context.isRightAlignedValues();
    final Mask masque = context.getValueMask();

    int x;

    final int couleur = serie.getColor().getValue();
    final int couleurBord = ColorUtils.getDarkerColor(couleur).getValue();
   
    int v,y;
    
    if (isShowValues) {
      context.getValueFont().applyTo(paint);
      paint.setStyle(Style.FILL);
      paint.setColor(context.getValueColor().getValue());
      paint.setStrokeWidth(1);
      
    }
    
    // AREA series draw their points fully opaque; other types use the series alpha.
    final int opacite = serie.getChartType()==ChartType.AREA ? 255 : serie.getAlpha();
    
    int vi = 0;
    int n = tabCoord.size();
    PointStyle pointStyle;
    WDCouleur pointColor;
    
    Path specialPointsPath = null;
    boolean hasStandardPoints = false;
    
    for (int i=0;i<n;i++) {
      v = tabValues.get(vi++);
      x = tabCoord.get(i);
      if (x != Integer.MIN_VALUE) {
        final int pointRadius = serie.getPointSize(v,context.getPointScale());
        y = tabCoord.get(++i);

        if (isShowValues) {
          final String valeur = ChartUtils.formatValue(serie.getValueAt(v),masque,true);
          // Labels sit one radius right and down from the point.
          int tx = x + pointRadius;
          final int ty = y + pointRadius + 1;
          if (isRightAligned) {
            TextDrawUtils.drawText(canvas,valeur,tx,ty,Align.RIGHT,paint);
          }
          else {
            Align align;
            // After ++i, i>=n-1 means this pair is the last one, so its label is right-aligned to
            // the left of the point.
            if (i>=n-1) {
              tx -= 2*pointRadius+1;
              align = Align.RIGHT;
            }
            else {
              tx += 1;
              align = Align.LEFT;
            }
            TextDrawUtils.drawText(canvas,valeur,tx,ty,align,paint);
          }
          
        }
        
        pointStyle = serie.getPointStyle(v);
        if (pointStyle!=PointStyle.NONE) {
          pointColor = serie.getPointFillColor(v);
          // A point with its own fill colour is drawn at once in a reused path, with the border
          // defaulting to the darker fill. Paint style, colour and width are saved and restored so
          // the value-text settings survive for later labels.
          if (pointColor!=null) {
            // Dessin du point dont la couleur a été redéfinie
            Paint.Style oldStyle = paint.getStyle();
            int oldColor = paint.getColor();
            float oldWidth = paint.getStrokeWidth();
            WDCouleur pointBorderColor = serie.getPointBorderColor(v);
            if (pointBorderColor==null) {
              pointBorderColor = ColorUtils.getDarkerColor(pointColor.getValue());
            }
            
            if (specialPointsPath==null) {
              specialPointsPath = new Path();
            }
            else {
              specialPointsPath.rewind();
            }
            addPointShape(specialPointsPath,pointStyle,pointRadius,x,y);
            drawPathWithBorder(canvas,specialPointsPath,pointBorderColor.getValue(),pointColor.getValue(),serie.getLineThickness(),opacite);
            
            paint.setStyle(oldStyle);
            paint.setColor(oldColor);
            paint.setStrokeWidth(oldWidth);
          }
          else {
            // Standard points accumulate in the caller's path and are drawn in one call at the
            // end; anything already in that path is drawn with them.
            addPointShape(path,pointStyle,pointRadius,x,y);
            hasStandardPoints = true;
          }
        }
      }
    }
    
    if (hasStandardPoints) {
      // Remplissage global des points pour finir une couche.
      drawPathWithBorder(canvas,path,couleurBord,couleur,serie.getLineThickness(),opacite);
    }
    
  }
  
  protected abstract void drawSeries(final Canvas canvas,final ChartContext context);

  /**
   * Every shape is centred on (x,y) with half-size r. CROSS is two unclosed segments, visible only
   * through the stroke. CIRCLE falls to the default branch.
   */
  protected void addPointShape(final Path path,final PointStyle txtStyle,int r,final int x,final int y) {
    switch (txtStyle) {
      case NONE:
        return;
        
      case DIAMOND:
        path.moveTo(x,y-r);
        path.lineTo(x+r,y);
        path.lineTo(x,y+r);
        path.lineTo(x-r,y);
        path.close();
        break;
        
      case CROSS:
        path.moveTo(x-r,y-r);
        path.lineTo(x+r,y+r);
        path.moveTo(x-r,y+r);
        path.lineTo(x+r,y-r);
        break;
        
      case SQUARE:
        path.addRect(x-r, y-r, x+r,y+r,Path.Direction.CW);
        break;
        
      case TRIANGLE:
        path.moveTo(x,y-r);
        path.lineTo(x+r,y+r);
        path.lineTo(x-r,y+r);
        path.close();
        break;
        
      default:
        path.addCircle(x,y,r,Path.Direction.CW);
        break;
        
    }
  
  }

  /**
   * Dash lengths scale with the current stroke width, so the width must be set first; drawValues
   * selects the longer patterns. For example, width 2 with DASH and drawValues gives 16 on and 4
   * off. CONTINUOUS sets no effect, leaving any effect already on the paint.
   */
  protected final void applyLineStyle(final LineStyle lineStyle,final boolean drawValues) {
    final float lineWidth = paint.getStrokeWidth();
    switch (lineStyle) {
      case DASH:
        paint.setPathEffect(
            drawValues ?
              new DashPathEffect(new float[]{8*lineWidth,4*lineWidth},0) :
              new DashPathEffect(new float[]{3*lineWidth,lineWidth},0)
          );
        break;

      case DOT:
        paint.setPathEffect(
            drawValues ?
              new DashPathEffect(new float[]{3*lineWidth,3*lineWidth},0) :
              new DashPathEffect(new float[]{lineWidth,lineWidth},0)
          );
        break;

      case MIXED:
        paint.setPathEffect(
            drawValues ?
              new DashPathEffect(new float[]{12*lineWidth,2*lineWidth,2*lineWidth,2*lineWidth},0) :
              new DashPathEffect(new float[]{3*lineWidth,lineWidth,lineWidth,lineWidth},0)
          );
        break;
    }
  
  }

  

  /**
   * Package-private access to the model for classes in the same package.
   */
  final ChartModel getModel() {
    return model;
  }

  abstract protected String getSeriesName(final int indexSerie);

  protected abstract int getSeriesCount();
  
  public final Paint getPaint() {
    return paint;
  }
  
  public final LayoutBounds getBounds() {
    return bounds;
  }
  
  /**
   * Hit-tests in simple mode; returning 0 when there is no hit makes a 0 result ambiguous.
   */
  @Override
  public double getValueAtPoint(final int plotX,final int plotY) {
    int indexSerie, indexPoint;
    final long lRet = hitTest(plotX,plotY,true);
    indexPoint = (int)(lRet>>32);
    indexSerie = (int)lRet;
    return (indexSerie<0 || indexPoint<0) ? 0d : model.getSeries(indexSerie, false).getValueAt(indexPoint);
  }

  /**
   * After this call, paint, model and bounds are null, so no drawing method can be called;
   * tooltipBounds is kept.
   */
  @Override
  public void release() {
    paint = null;
    model = null;
    bounds = null;
  }

}
