/*
 * Lays out and paints one chart axis on an Android Canvas. layout() reads the axis model and chart
 * context to pick a value step, count the graduations below zero and from zero upward, build the
 * label strings and measure the margins they need. adjustBounds() trims the axis so its
 * graduations fall on whole pixels, and draw() paints the title, the axis line, the ticks and the
 * labels from that stored state. layout() must run before draw(), because draw() uses the labels
 * array it fills and checks that its size matches getLabelCount(). An optional AxisHelper, used
 * only for X axes, can replace the step and labels and draw extra label levels.
 */
package fr.pcsoft.wdjava.ui.champs.chart.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.chart.ChartConstants;
import fr.pcsoft.wdjava.ui.champs.chart.ChartUtils;
import fr.pcsoft.wdjava.ui.champs.chart.model.AxisModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartContext;
import fr.pcsoft.wdjava.ui.champs.chart.model.ChartModel;
import fr.pcsoft.wdjava.ui.champs.chart.model.DataSeries;
import fr.pcsoft.wdjava.ui.masque.Mask;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import fr.pcsoft.wdjava.ui.utils.LayoutBounds;

/**
 * Subclasses decide through isCentered() whether labels sit on the graduation marks or halfway
 * between them.
 */
public abstract  class AbstractChartAxis implements ChartConstants {

        /**
         * Axis being laid out, set by layout(); draw() does nothing while it is null, for example
         * after clear().
         */
        protected AxisModel 	axis	= null;
        /**
         * One label per graduation, sized to getLabelCount() by layout().
         */
        private String[]	labels	= null;
        /**
         * Created lazily by layout() for X axes when the context enables it, reused across
         * layouts, and released when no longer wanted.
         */
        protected AxisHelper	helper = null;

        /**
         * Distance between graduations in axis value units, not in pixels.
         */
        protected double 	step 	= 0d;
        /**
         * Space needed beyond the start of the axis so the outermost labels fit; startSpan,
         * endSpan, startOffset and labelExtent are all computed in layout().
         */
        protected double	startSpan 	= 0d;
        protected double	endSpan 	= 0d;
        protected double 	startOffset = 0d;
        /**
         * Depth taken by the labels across the axis, including LABEL_MARGIN and any extra helper
         * levels.
         */
        protected double 	labelExtent = 0d;

        /**
         * The graduation count is the sum of these two; negativeCount counts values below zero,
         * and positiveCount counts zero or the first value and those above it.
         */
        protected int 	positiveCount = 0;
        protected int 	negativeCount = 0;

        /**
         * Chosen in layout() from the label mode and label widths; draw() then renders labels
         * vertically.
         */
        private boolean	rotateLabels = false;

        /**
         * Package-private, so only classes in this package can extend the class.
         */
        AbstractChartAxis() {

        }

        // Arrondit le pas à 1, 2, 5 ou 10 fois une puissance de 10
        final static double niceNumber(double pWidth, double pStep,boolean pNice) {
                // With zero pixels per unit (an empty value range), a step of 1 is returned.
                if (pWidth==0){
                        return 1;
                }
                // Smallest power of ten z for which 5*z units span at least pStep pixels; for
                // example, 2 px per unit and a 50 px minimum give 50/(2*5)=5, so z=10.
                double z = Math.pow(10,Math.ceil(Math.log10(pStep/(pWidth*5.0))));
                // Escalates z to 2z, 5z or 10z until the step is wider than pStep pixels; in the
                // example, 10 units give 20 px and 20 units give 40 px, both too short, so 50
                // units (100 px) is chosen.
                if (pWidth * z <= pStep) {
                        if (pWidth * (z * 2) > pStep) {
                                z = 2 * z;
                        }
                        else {
                                if (pWidth * (z * 5) > pStep) {
                                        z = 5 * z;
                                }
                                else {
                                        z = 10 * z;
                                }
                        }
                }
                // Callers pass pNice for non-numeric axes, so the step is rounded up to a whole
                // number there.
                return pNice?Math.ceil(z):z;
        }
        /**
         * Pixel distance between consecutive marks over pStep pixels for the current graduation
         * count.
         */
        final int stepLength(double pStep) {
                return computeStep(pStep, getLabelCount());
        }
        /**
         * n labels span n-1 intervals, so 500 px with 6 labels gives floor(500/5)=100; with one
         * label or none, the whole length is returned.
         */
        final int computeStep(double pValue, int pLabels) {
                return (int)Math.floor(pLabels>1?pValue/(pLabels-1):pValue);
        }
        public final AxisModel getAxis() {
                return axis;
        }

        /**
         * pAxisPosition is the pixel row of a horizontal axis and pCategoryPosition the pixel
         * column of a vertical one; both are overridden by the inner bounds' top or right edge
         * when the axis is on the opposite side.
         */
        void draw(Canvas pCanvas, ChartContext pContext, LayoutBounds pAxisOutterBounds, LayoutBounds pAxisInnerBounds, int pCategoryPosition, int pAxisPosition,TextPaint pPaint, float pDensity) {
                if (axis==null){
                        return;
                }
                Paint.Align align = Paint.Align.LEFT;
                pPaint.setStyle(Paint.Style.FILL);
                pPaint.setStrokeWidth(1f);

                // Titre de l'axe
                String axisName =  pContext.getAxisTitle(axis);
                if (!StringUtils.isEmpty(axisName)){
                        pPaint.setColor(pContext.getAxisTitleColor().getValue());
                        pContext.getAxisTitleFont().applyTo(pPaint);
                        int textSize = ChartUtils.getTextHeight(pPaint);
                        // For a horizontal axis, the title is centered across the inner width and
                        // placed one text height above the outer bottom, or at the outer top for
                        // an opposite axis; the variables named y and x hold the horizontal and
                        // vertical coordinates respectively.
                        if (axis.getOrientation()==AxisModel.AxisOrientation.HORIZONTAL){
                                int y = pAxisInnerBounds.getLeft()+pAxisInnerBounds.getWidth()/2;
                                align = Paint. Align.CENTER;
                                int x = !axis.isOpposite()?pAxisOutterBounds.getBottom()-textSize:pAxisOutterBounds.getTop();
                                TextDrawUtils.drawText(pCanvas, axisName, y, x, align,pPaint);
                        }
                        else{
                                // For a vertical axis, the title is drawn vertically, centered on
                                // the inner height, against the outer left edge, or one text
                                // height inside the outer right edge when the axis is opposite.
                                int y = pAxisInnerBounds.getTop();
                                int x = pAxisInnerBounds.getTop()+pAxisInnerBounds.getHeight()/2;
                                align = Paint. Align.CENTER;
                                y = !axis.isOpposite()?pAxisOutterBounds.getLeft():pAxisOutterBounds.getRight()-textSize;
                                TextDrawUtils.drawVerticalText(pCanvas, axisName, y, x, align, pPaint);
                        }
                }
                pPaint.setColor(pContext.getAxisColor().getValue());

                // The axis line, ticks and labels below all use the axis color set just above,
                // until the label color replaces it.
                int labelCount = getLabelCount();
                int axisLength = getAxisLength(pAxisInnerBounds);
                boolean jDessinerAvecOffset = isCentered();

                // Labels are iterated by array length while ticks use labelCount; the assertion
                // flags any mismatch in debug builds.
                int labelsLength = labels.length;
                DebugAssert.assertEquals(labelCount, labelsLength, "Le nombre de libellé ne correspond pas au nombre de graduations.");

                int pos ,nextPos;
                int idx;
                // Uniform pixel spacing between marks; adjustBounds() is what makes axisLength
                // divide evenly by it.
                int markStep = stepLength(axisLength);

                if (axis.getOrientation() == AxisModel.AxisOrientation.HORIZONTAL){
                        pos = pAxisInnerBounds.getLeft();
                        if (axis.isOpposite()){
                                pAxisPosition = pAxisInnerBounds.getTop();
                        }
                        pCanvas.drawLine(pos, pAxisPosition, pos + axisLength, pAxisPosition, pPaint);
                        nextPos = pos;
                        // Ticks rise TICK_LENGTH pixels above the axis row, one per graduation,
                        // starting at the left edge.
                        for (idx = 0; idx < labelCount; ++idx) {
                                pCanvas.drawLine(nextPos, pAxisPosition, nextPos, pAxisPosition - TICK_LENGTH, pPaint);
                                // An irregular helper makes the first interval shorter or longer
                                // than the others, so only the gap after the first tick uses the
                                // helper's length.
                                if (helper!=null && idx==0 && !helper.isRegular()){
                                        nextPos+= helper.getFirstStepLength(markStep,(long)step);
                                }
                                else {
                                        nextPos+= markStep ;
                                }
                        }

                        // Labels restart from the left edge and advance exactly as the ticks did,
                        // so each label lines up with its mark.
                        nextPos = pAxisInnerBounds.getLeft();
                        pPaint.setColor(pContext.getLabelColor().getValue());
                        pContext.getLabelFont().applyTo(pPaint);
                        int h = ChartUtils.getTextHeight(pPaint);
                        for (idx = 0; idx < labelsLength; ++idx) {
                                String sLabel = labels[idx];
                                if (!StringUtils.isEmpty(sLabel)){
                                        // Centered axes shift each label by half a step so it sits
                                        // between two marks rather than on one.
                                        if (jDessinerAvecOffset){
                                                pos = markStep/2+nextPos;
                                        }
                                        else{
                                                pos = nextPos;
                                        }

                                        // Labels whose anchor would fall past the right edge, as
                                        // the extra label added for centering can, stop the loop.
                                        if (pos>pAxisInnerBounds.getRight()){
                                                break;
                                        }

                                        // nextPos is advanced before the width check, so a skipped
                                        // first label still leaves the second label in its proper
                                        // place.
                                        if (idx==0  && helper!=null && !helper.isRegular()){
                                                int markStepHelper = helper.getFirstStepLength(markStep,step);
                                                nextPos+= markStepHelper;
                                                // On choisi arbitrairement d'utiliser l'espace entre le premier et le second champ
                                                boolean b = true;
                                                // The first label is kept only if the first two
                                                // labels fit in the first interval: their widths
                                                // summed, or half that sum when labels sit on the
                                                // marks, because each label then extends only half
                                                // its width into the gap.
                                                if (idx<labelsLength-1){
                                                        double len =  pPaint.measureText(labels[0])+ pPaint.measureText(labels[1]);
                                                        if (!jDessinerAvecOffset){
                                                                len/=2;
                                                        }
                                                        b = len<markStepHelper;
                                                }
                                                if (!b){
                                                        continue ;
                                                }
                                        }
                                        else {
                                                nextPos+= markStep ;
                                        }
                                        // Rotated labels are drawn vertically, right-aligned so
                                        // they end LABEL_MARGIN below the axis and shifted by half
                                        // a text height to center them on the mark.
                                        if (rotateLabels){
                                                TextDrawUtils.drawVerticalText(pCanvas, sLabel, pos-h/2, pAxisPosition + LABEL_MARGIN, Paint. Align.RIGHT, pPaint);
                                        }
                                        else{
                                                TextDrawUtils.drawText(pCanvas, sLabel, pos, pAxisPosition + LABEL_MARGIN, Paint. Align.CENTER, pPaint);
                                        }
                                }
                                else {
                                        // Empty labels draw nothing but still advance by the same
                                        // amount as a drawn one, keeping the following labels
                                        // aligned.
                                        nextPos+= idx==0 && helper!=null && !helper.isRegular() ? helper.getFirstStepLength(markStep,step) : markStep;
                                }
                        }
                        // Levels beyond the first are drawn by the helper under the labels, using
                        // the level height set at the end of layout().
                        if (helper!=null && helper.getLevelCount()>1){
                                helper.drawLevels(pCanvas, pAxisInnerBounds.getLeft(), pAxisPosition, getLabelCount(), markStep, pPaint, pContext, pDensity);
                        }
                }
                else {
                        // A vertical axis grows upward from the inner bottom edge, so positions
                        // decrease by markStep per graduation.
                        pos = pAxisInnerBounds.getBottom();
                        if (axis.isOpposite()){
                                pCategoryPosition = pAxisInnerBounds.getRight();
                        }
                        pCanvas.drawLine(pCategoryPosition, pos, pCategoryPosition, pos - axisLength, pPaint);
                        // Ticks point TICK_LENGTH pixels to the right of the axis column.
                        for (idx = 0; idx < labelCount; ++idx) {
                                pCanvas.drawLine(pCategoryPosition, pos, pCategoryPosition + TICK_LENGTH, pos, pPaint);
                                pos-= markStep;
                        }

                        nextPos = pAxisInnerBounds.getBottom();
                        pPaint.setColor(pContext.getLabelColor().getValue());
                        pContext.getLabelFont().applyTo(pPaint);
                        // Despite its name, w holds the label text height; it offsets rotated
                        // labels horizontally and centers unrotated labels vertically.
                        int w = ChartUtils.getTextHeight(pPaint);
                        for (idx = 0; idx < labelsLength; ++idx) {
                                String sLabel = labels[idx];
                                if (!StringUtils.isEmpty(sLabel)){
                                        // Centered axes move each label half a step upward,
                                        // between two marks.
                                        if (jDessinerAvecOffset){
                                                pos = nextPos-markStep/2;
                                        }
                                        else{
                                                pos = nextPos;
                                        }
                                        // Rotated labels go one text height plus the margin left
                                        // of the axis, or the margin to its right when opposite,
                                        // centered on the position.
                                        if (rotateLabels){
                                                TextDrawUtils.drawVerticalText(pCanvas,sLabel, !axis.isOpposite() ? pCategoryPosition - w - LABEL_MARGIN : pCategoryPosition + LABEL_MARGIN, pos, Paint.Align.CENTER, pPaint);
                                        }
                                        else{
                                                // Unrotated labels are right-aligned against the
                                                // left side of the axis, or left-aligned to its
                                                // right for an opposite axis, so the text always
                                                // grows away from the axis line.
                                                int x;
                                                if (axis.isOpposite()){
                                                        align = Paint. Align.LEFT;
                                                        x = pCategoryPosition + LABEL_MARGIN;
                                                }
                                                else{
                                                        align = Paint. Align.RIGHT;
                                                        x = pCategoryPosition - LABEL_MARGIN;
                                                }
                                                TextDrawUtils.drawText(pCanvas, sLabel ,x, pos - w / 2, align, pPaint);
                                        }
                                }
                                // The decrement sits outside the empty-label check, so empty
                                // labels keep their slot.
                                nextPos-= markStep;
                        }
                }
        }

        /**
         * Sets the step, graduation counts, origin, labels, rotation and margins for the given
         * axis; pPaint is left with the label font applied, because every measureText and text
         * height below depends on it.
         */
        void layout(AxisModel pAxis,ChartContext pContext, LayoutBounds pBounds, TextPaint pPaint, float pDensity) {
                // On commence par positionner l'axe
                this.axis = pAxis;
                pContext.getLabelFont().applyTo(pPaint);
                // The helper applies only to X axes; any other axis type, or a disabled helper,
                // releases an existing one.
                boolean jUseHelper = this.axis.getType() == AxisModel.AxisType.X && pContext.isHelperEnabled();

                long decalage = 0;
                if (jUseHelper){
                        if (helper==null){
                                helper = new AxisHelper();
                        }
                        decalage = pContext.getHelperOffset();
                }
                else if (helper!=null){
                        helper.release();
                        helper = null;
                }

                // For a horizontal axis this is the width of pBounds and otherwise its height.
                int axisLength = getAxisLength(pBounds);


                // Calcul de la valeur min/max
                double valuePerPixel,dataMin,dataMax;
                // With a helper, the range comes from the first series' values at the axis min and
                // max indices rather than from the axis bounds themselves.
                if (jUseHelper){
                        DataSeries serie = pAxis.getChart().getFirstSeries();
                        if (serie.getNbValues()>0){
                                // A positive offset fixes the visible range to that many units
                                // ending at an upper bound computed from the last two values at
                                // the axis max index.
                                if (decalage>0){
                                        dataMax = ChartUtils.computeUpperBound(serie.getValueAt((int)axis.getMax()-1),serie.getValueAt((int)axis.getMax()), pDensity);
                                        dataMin = dataMax - decalage;
                                }
                                else {
                                        dataMax = serie.getValueAt((int)axis.getMax());
                                        dataMin = serie.getValueAt((int)axis.getMin());
                                }
                        }
                        else {
                                // A series with no values gives an empty range, which makes
                                // valuePerPixel and later the step collapse to defaults.
                                dataMin = dataMax = 0;
                        }
                }
                else{
                        dataMin = axis.getMin();
                        dataMax = axis.getMax();
                }

                // Calcul des bornes min/max
                double delta = dataMax - dataMin;
                DebugAssert.assertGreaterOrEqual((long)delta, 0, "Valeurs de l'axe invalide.");
                // Despite its name, this holds pixels per value unit; for example, 500 px over a
                // range of 250 gives 2. An empty range gives 0, which makes niceNumber return 1.
                valuePerPixel = delta>0?axisLength / delta :0d;
                // Calcul de la longueur min d'un pas
                double minStepLength = axis.useNumericStepLength()?(pContext.getLabelMode(axis)== 4096?MSS_MIN_NUMRIC_STEP_LENGTH_IMAGE:MSS_MIN_NUMRIC_STEP_LENGTH):MSS_MIN_DEFAULT_STEP_LENGTH;
                // L'axe est-il de type valeur ?
                boolean numrique = this.axis.isNumeric(pContext);
                // -2E9 is the step value the context returns when no explicit step is set; that
                // value, or the presence of a helper, means the step is derived from the pixel
                // density.
                if (( this.step = pContext.getAxisStep(axis) ) == -2E9 || helper!=null){
                        this.step = niceNumber(valuePerPixel, minStepLength,!numrique);
                }
                if (helper!=null){
                        helper.compute(axis,dataMin,dataMax,valuePerPixel,step,pPaint,pContext);
                        step = helper.getStep();
                        // On ne peut donc forcément plus faire d'arrondi.
                        numrique = false;
                }
                double start,stop;
                boolean byPointCenter = isCentered();
                boolean byValue = axis.isByValue();
                double minAxis = dataMin;
                // A zero step yields no graduations at all, handled in the else branch.
                if (step!=0){
                        if (byValue){
                               start = dataMin;
                               stop = dataMax;
                        }
                        else {
                                // Etape 2 : on détermine la marge min/max par rapport au step.
                                // => on calcul la taille de l'étape en pixel
                                // => on en déduit le nombre de points sous la barre de 0
                                // => on en déduit le nombre de points au dessus
                                start = Math.floor(dataMin/step);
                                // Example: data from -7 to 23 with a step of 10 gives start -10
                                // and stop 30.
                                stop = Math.ceil(dataMax / step);
                                start*= step;
                                stop*= step;
                        }

                        // Calcul du nombre de point en dessous de 0, et en dessous de 0
                        double min_s = Math.abs(start);
                        // Labels are generated upward from minAxis, so it must equal the first
                        // graduation value.
                        minAxis = start;
                        // A negative start puts the origin at zero; in the example, negativeCount
                        // is 10/10=1 and positiveCount is ceil(30/10)+1=4, giving labels -10, 0,
                        // 10, 20, 30.
                        if ( minAxis<0){
                                negativeCount = (int)(min_s/step);
                                if (stop>=0){
                                        positiveCount = (int)Math.ceil(stop/step)+1;
                                }
                                else{
                                        positiveCount = 1;
                                }
                                axis.setOrigin(0d);
                        }
                        else{
                                // Example: start 20, stop 50, step 10 gives ceil(30/10)+1=4 labels
                                // (20, 30, 40, 50), with the origin at 20.
                                negativeCount = 0;
                                positiveCount = (int)Math.ceil((stop-start)/step)+1;
                                axis.setOrigin(minAxis);
                        }
                        // Décallage d'un point positif pour centrer sur une valeur
                        if (byPointCenter){
                                // The extra graduation provides the closing boundary after the
                                // last value when labels sit between marks.
                                positiveCount++;
                        }
                }
                else {
                        // Without a step, no graduations are produced, so the labels array below
                        // is empty and every margin is reset to zero.
                        positiveCount = negativeCount = 0;
                        axis.setOrigin(0d);
                }

                // A fresh array is allocated on every layout, replacing the labels of the previous
                // one.
                int nbLabel = getLabelCount();
                labels = new String[nbLabel];

                // Calcul des libellées.
                if (byValue){
                        ChartModel model = this.axis.getChart();
                        if (helper!=null){
                                // Helper labels are indexed from this base value: the start of the
                                // offset range, or the data minimum.
                                long h = decalage>0?(long)(dataMax-decalage):(long)dataMin;
                                boolean shortFormat = pContext.isShortFormat();
                                for (int i=0;i<nbLabel;i++){
                                        if (shortFormat){
                                                labels[i] = helper.getLabel(i, h,pContext);
                                        }
                                        else{
                                                labels[i] = helper.getLabel(i, h,pContext);
                                        }
                                }
                        }
                        else{
                                // Category labels are read at the first visible index plus i
                                // steps, truncated to whole indices.
                                int pos = (int)Math.floor( this.axis.getFirstIndex());
                                for (int i=0;i<nbLabel;i++){
                                        labels[i] = model.getCategoryLabel((int)(pos+i*step));
                                }
                        }
                }
                else{
                        // Value labels start at minAxis and step upward, formatted through the
                        // context's value mask only when the axis asks for one.
                        Mask formatMask = this.axis.useMask()?pContext.getValueMask():null;
                        for (int i=0;i<nbLabel;i++){
                                labels[i] = ChartUtils.formatValue(minAxis, formatMask, numrique);
                                minAxis+= step;
                        }
                }
                if (labels.length<=0){
                        labelExtent = 0;
                        endSpan = 0;
                        startSpan = 0;
                        startOffset = 0;
                }
                else {
                        // Widths of empty labels count as zero; sum adds LABEL_SPACING between
                        // neighbours to estimate the width of all labels placed in a row.
                        double[] labelLengths = new double[nbLabel];
                        double labelHeight = ChartUtils.getTextHeight(pPaint);
                        double maxWidth = 0d,width,sum = 0;

                        for (int i=0;i<nbLabel;i++){
                                String label = labels[i];
                                if (!StringUtils.isEmpty(label)){
                                        width = pPaint.measureText(label);
                                }
                                else{
                                        width = 0;
                                }
                                if (width > maxWidth) {
                                        maxWidth = width;
                                }
                                labelLengths[i] = width;
                                if (i>0){
                                        sum+=LABEL_SPACING;
                                }
                                sum+= width;
                        }
                        double len ;
                        int labelPolicy = pContext.getLabelMode(axis);
                        // Avec un helper irrégulier, les libellés sont toujours tournés
                        if (helper!=null && !helper.isRegular()){
                                // The helper's irregular case is forced away from mode 0, so the
                                // automatic choice below never applies to it; the condition
                                // further down then rotates the labels.
                                labelPolicy = 8192;
                        }
                        // In mode 0, vertical axes never rotate; horizontal axes rotate when the
                        // widest label plus 10% exceeds the mark spacing or all labels in a row
                        // exceed the axis; for example, a 60 px label gives 66, which exceeds a 50
                        // px spacing.
                        if (labelPolicy==0){
                                if (axis.getOrientation() != AxisModel.AxisOrientation.HORIZONTAL) {
                                        rotateLabels = false;
                                } else {
                                        len = (10 * maxWidth / 100) + maxWidth;
                                        rotateLabels = len > stepLength(axisLength) || sum > axisLength;
                                }
                        }
                        else if (labelPolicy == 4096 || labelPolicy==16384 || (helper!=null && !helper.isRegular())){
                                // Modes 4096 and 16384 always rotate; every other mode keeps
                                // labels horizontal.
                                rotateLabels = true;
                        }
                        else{
                                rotateLabels = false;
                        }

                        // On prend maitenant en compte la mise en forme du texte.
                        if (pContext.isAxisLabelVisible(axis)){
                                // Calcul de la taille des marges.
                                if (axis.getOrientation() != AxisModel.AxisOrientation.HORIZONTAL) {
                                        // startOffset and labelExtent here are half the size of
                                        // the last real label or the first label along the axis
                                        // (widths if rotated, text height otherwise), so the end
                                        // labels are not clipped; the last-label index skips the
                                        // extra centering graduation.
                                        if (axis.getOrientation() == AxisModel.AxisOrientation.VERTICAL) {
                                                this.startOffset = rotateLabels ? labelLengths[Math.max(0, (nbLabel - (byPointCenter ? 2 : 1)))] / 2 : labelHeight / 2;
                                                double label_offset = rotateLabels ? labelLengths[0] / 2 : labelHeight / 2;
                                                this.labelExtent = label_offset;
                                                // The label band beside a vertical axis is one text
                                                // height when rotated, or the widest label
                                                // otherwise; an opposite axis moves it from
                                                // startSpan to endSpan.
                                                startSpan = rotateLabels ? labelHeight: maxWidth;
                                                labelExtent+= LABEL_MARGIN;
                                                endSpan = 0;
                                                if (axis.isOpposite()) {
                                                        double h = startSpan;
                                                        startSpan = endSpan;
                                                        endSpan = h;
                                                }
                                        }
                                } else {
                                        // On a horizontal axis, the spans leave room for half of
                                        // the first and the last real label at each end, or half a
                                        // text height when rotated.
                                        startSpan = rotateLabels ?  labelHeight / 2 : labelLengths[0] / 2;
                                        endSpan = rotateLabels ?  labelHeight / 2 : labelLengths[Math.max(0, (nbLabel - (byPointCenter ? 2 : 1)))] / 2;
                                        // The depth below the axis is the widest label when
                                        // rotated and one text height otherwise; an opposite axis
                                        // moves it into startOffset and leaves labelExtent at
                                        // zero.
                                        labelExtent = (rotateLabels ?  maxWidth : labelHeight);
                                        labelExtent += LABEL_MARGIN;
                                        this.startOffset = 0;
                                        if (axis.isOpposite()){
                                                double h = labelExtent;
                                                labelExtent = startOffset;
                                                startOffset = h;
                                        }
                                }
                        }
                        else {
                                // With hidden labels, the axis reserves no space for them.
                                labelExtent = 0;
                                endSpan = 0;
                                startSpan = 0;
                                startOffset = 0;
                        }
                        if (helper!=null){
                                // Each helper level beyond the first takes the same depth as the
                                // first band; for example, a 20 px extent with 3 levels grows to
                                // 60, and 20 becomes the level height.
                                int n = helper.getLevelCount()-1;
                                int m ;
                                if (axis.getOrientation() == AxisModel.AxisOrientation.HORIZONTAL) {
                                        m = (int)labelExtent;
                                        labelExtent += (n*m);
                                }
                                else{
                                        m = (int)startSpan;
                                        startSpan+=(n* m);
                                }
                                helper.setLevelHeight(m);
                        }
                }
        }

        /**
         * Shrinks the bounds so the axis length is an exact multiple of the intervals between
         * labels, letting stepLength() place every mark on a whole pixel.
         */
        final void adjustBounds(LayoutBounds pBounds) {
                int nbLabels = getLabelCount();
                int axisLength = getAxisLength(pBounds);
                // On test s'il y a besoin d'un réajustement
                if (nbLabels>1){
                        nbLabels--;
                        // Remainder of the length over the intervals; for example, 503 px with 6
                        // labels gives 5 intervals, 5*100=500, and a remainder of 3.
                        int ig = axisLength - (int)Math.floor((double)axisLength / nbLabels ) * nbLabels;
                        if (ig!=0){
                                // The remainder is cut from the far end: the right edge for
                                // horizontal axes, the top edge for vertical ones, which grow
                                // upward.
                                if (axis.getOrientation() == AxisModel.AxisOrientation.HORIZONTAL){
                                        pBounds.setRight(pBounds.getRight() - ig);
                                }
                                else{
                                        pBounds.setTop(pBounds.getTop()+ig);
                                }
                        }
                }
        }

        public final double getLabelExtent() {
                return labelExtent;
        }

        final int getAxisLength(LayoutBounds pBounds) {
                return axis.getOrientation() == AxisModel.AxisOrientation.HORIZONTAL?pBounds.getWidth():pBounds.getHeight();
        }

        public final double getStartSpan() {
                return startSpan;
        }

        /**
         * Pixels per value unit from the rounded mark spacing, for example 100 px per step of 10
         * gives 10; a zero step gives 0.
         */
        public final double getStepsPerLength(LayoutBounds pBounds) {
                return step==0?0:(double)stepLength(getAxisLength(pBounds))/step;
        }

        /**
         * Clamped at zero so callers can size arrays and loops with it directly.
         */
        public final int getLabelCount() {
                int nb =  getPositiveCount() + getNegativeCount();
                return nb<0?0:nb;
        }

        public final int getNegativeCount() {
                return negativeCount;
        }

        public final int getPositiveCount() {
                return positiveCount;
        }

        public final double getEndSpan() {
                return endSpan;
        }

        public final double getStep() {
                return step;
        }

        /**
         * True makes layout() add one graduation and makes draw() place labels halfway between
         * marks.
         */
        public abstract boolean isCentered();

        public final AxisHelper getHelper() {
                return helper;
        }

        public final double getStartOffset() {
                return startOffset;
        }

        /**
         * Drops the axis and labels and releases the helper; draw() then returns immediately until
         * layout() runs again.
         */
        public void clear() {
                axis = null;
                labels = null;
                if (helper!=null){
                        helper.release();
                        helper = null;
                }
        }
}
