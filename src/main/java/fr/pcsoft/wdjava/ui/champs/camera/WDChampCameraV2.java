package fr.pcsoft.wdjava.ui.champs.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.TorchState;
import androidx.camera.core.ZoomState;
import androidx.camera.view.CameraController;
import androidx.camera.view.LifecycleCameraController;
import androidx.camera.view.PreviewView;
import androidx.camera.view.video.OnVideoSavedCallback;
import androidx.camera.view.video.OutputFileOptions;
import androidx.camera.view.video.OutputFileResults;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.zxing.Result;

import fr.pcsoft.wdjava.api.WDAPICamera;
import fr.pcsoft.wdjava.core.WDProcedure;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.NameResolver;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotations.ClasseAPI;
import fr.pcsoft.wdjava.core.application.AppContext;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAssert;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.ressources.messages.ResourceMessages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.PhotoDirectory;
import fr.pcsoft.wdjava.file.ResourceException;
import fr.pcsoft.wdjava.media.BarcodeUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.media.WDCodeBarres;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.WDActivityListener;
import fr.pcsoft.wdjava.ui.activite.CurrentActivity;
import fr.pcsoft.wdjava.ui.champs.AbsoluteLayout;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreBase;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.io.File;
import java.util.Date;

@ClasseAPI(classRef = WDAPICamera.class)
public class WDChampCameraV2 extends WDChampCamera
{
	public static final int SCALE_FIT_START = 0;			// The video fits the preview at start of the preview,
															// possibly leaving space outside the video's length
															// or height within the preview.
	public static final int SCALE_FIT_CENTER = 1;			// The video fits the preview at center of the preview,
															// possibly leaving space outside the video's length
															// or height within the preview.
	public static final int SCALE_FILL_START = 2;			// The video fills entirely the preview at start of the preview,
															// at the possible cost of zooming and cropping.
	public static final int SCALE_FILL_CENTER = 3;			// The video fills entirely the preview at center of the preview,
															// at the possible cost of zooming and cropping.
	public static final int FLASH_OFF = 0;
	public static final int FLASH_ON = 1;
	public static final int FLASH_AUTO = 2;
	public static final int TORCH_AUTO = 0;
	public static final int TORCH_ON = 1;
	public static final int TORCH_OFF = 2;

	public static final int CAMERA_FRONT = 0;
	public static final int CAMERA_BACK = 1;

	public static final int TORCH_OFF_STATE = 0;
	public static final int TORCH_ON_STATE = 1;

	private WDCallback callbackPCodeZoom = null;

	private String repertoireTravail = null;
	private boolean torchActive = false;
	private int barcodeModeBeforeRecording = -1;
	private PreviewView previewView;
	private LifecycleCameraController cameraController;
	
	
	public WDChampCameraV2()
	{
		Activity activity = CurrentActivity.getActivity();

		previewView = new PreviewView(activity);

		// Add PreviewView to the layout
		((ViewGroup) getCompConteneur()).addView(previewView);

		cameraController = new LifecycleCameraController(activity);
	}

	
	@Override
	public View getCompPrincipal() {
		return previewView;
	}

	/**
	 * Indique si le mode zoom tactile est activé.
	 * <dl><dd>
	 * Cela signifie que l'on peut actionner le zoom grâce au doigt.
	 * </dl></dd>
	 *
	 * @return {@code true} si le mode est actif, {@code false} sinon.
	 */
	private boolean isPinchToZoom()
	{
		return cameraController.isPinchToZoomEnabled();
	}

	/**
	 * Indique si le zoom tactile est actif.
	 * @param p_bZoomPinch Indicateur de zoom tactile.
	 */
	private void setPinchToZoom(boolean p_bZoomPinch)
	{
		cameraController.setPinchToZoomEnabled(p_bZoomPinch);
	}

	/**
	 * Définit le répertoire de travail.
	 * <dl><dd>
	 * Modifier le répertoire de travail la camera permet de déterminer le répertoire de sauvegarde des photos et vidéos prises.
	 * </dl></dd>
	 *
	 * @param p_sPath Le répertoire de travail.
	 */
	private void setRepertoireTravail(String p_sPath )
	{
		File file = FileUtils.resolveFile(p_sPath);
		if( !file.exists() )
		{
			if( !file.mkdirs() )
			{
				p_sPath = ResourceMessages.getErrorMessage( "CREATION_REPERTOIRE_IMPOSSIBLE", file.getPath() );
				WDErreurManager.afficherErreur( p_sPath );
			}
		}
		else if( !file.isDirectory() )
		{
			p_sPath = ResourceMessages.getErrorMessage( "NOM_REPERTOIRE_INVALIDE", file.getPath() );
			WDErreurManager.afficherErreur( p_sPath );
		}
		repertoireTravail = file.getPath();
	}

	private void setTapToFocus(boolean p_bFocus)
	{
		cameraController.setTapToFocusEnabled(p_bFocus);
	}

	@SuppressLint("UnsafeExperimentalUsageError")
	private void setCameraFacing(int p_nUseFacingCamera )
	{
		if (cameraController.isRecording())
		{
			// Nothing to do...
			return;
		}

		switch( p_nUseFacingCamera )
		{
			case CAMERA_FRONT:
				cameraController.setCameraSelector(CameraSelector.DEFAULT_FRONT_CAMERA);
				break;
			default:
			case CAMERA_BACK:
				cameraController.setCameraSelector(CameraSelector.DEFAULT_BACK_CAMERA);
				break;
		}
	}

	private void setFlashMode(int p_nFlashMode) {
		switch (p_nFlashMode) {
			case FLASH_AUTO:
				cameraController.setImageCaptureFlashMode(ImageCapture.FLASH_MODE_AUTO);
				break;
			case FLASH_ON:
				cameraController.setImageCaptureFlashMode(ImageCapture.FLASH_MODE_ON);
				break;
			case FLASH_OFF:
				cameraController.setImageCaptureFlashMode(ImageCapture.FLASH_MODE_OFF);
				break;
			default:
				// Le mode flash est inconnu.
				DebugAssert.warn("Mode de flash non support\u00e9.");
				break;
		}
	}

	/**
	 * Modifie le mode d'affichage de la prévisualisation.
	 * @param p_nScaleType
	 * La nouvelle valeur du mode.
	 * <dl><dd>
	 * <ul><li>{@link #SCALE_FIT_START} (défaut).</li>
	 * <li>{@link #SCALE_FIT_CENTER}.</li>
	 * <li>{@link #SCALE_FILL_START}.</li>
	 * <li>{@link #SCALE_FILL_CENTER}.</li></ul>
	 * </dl></dd>
	 */
	private void setPreviewScaleType(int p_nScaleType) {
		switch (p_nScaleType) {
			case SCALE_FIT_START:
				previewView.setScaleType(PreviewView.ScaleType.FIT_START);
				break;
			case SCALE_FIT_CENTER:
				previewView.setScaleType(PreviewView.ScaleType.FIT_CENTER);
				break;
			case SCALE_FILL_START:
				previewView.setScaleType(PreviewView.ScaleType.FILL_START);
				break;
			case SCALE_FILL_CENTER:
				previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
				break;
			default:
				// Le mode d'affichage est inconnu.
				DebugAssert.warn("Mode d'affichage du champ Cam\u00e9ra non support\u00e9.");
				previewView.setScaleType(PreviewView.ScaleType.FIT_START);
				break;
		}
		// attach to controller
		previewView.setController(cameraController);
	}

	private void setTorch(int p_nTorch )
	{
		boolean enableTorch = (p_nTorch == 1);
		cameraController.enableTorch(enableTorch);

		// Store the current torch state (restored when the field becomes visible again)
		torchActive = enableTorch;
	}

	private int getCameraFacing()
	{
		Integer cameraFacing = cameraController.getCameraSelector().getLensFacing();
		if (cameraFacing != null && cameraFacing.intValue() == CameraSelector.LENS_FACING_FRONT) {
			return CAMERA_FRONT;
		}
		return CAMERA_BACK;
	}

	private int getFlashMode() {
		int nFlashMode = cameraController.getImageCaptureFlashMode();
		switch( nFlashMode )
		{
			case ImageCapture.FLASH_MODE_AUTO:
				return FLASH_AUTO;
			case ImageCapture.FLASH_MODE_ON:
				return FLASH_ON;
			case ImageCapture.FLASH_MODE_OFF:
				return FLASH_OFF;
			default:
				// Le mode est inconnu.
				DebugAssert.warn("Mode flash inconnu.");
				return -1;
		}
	}

	/**
	 * Récupère le mode d'affichage de la prévisualisation.
	 * @return La valeur du mode :
	 * <dl><dd>
	 * <ul><li>{@link #SCALE_FIT_START} (défaut).</li>
	 * <li>{@link #SCALE_FIT_CENTER}.</li>
	 * <li>{@link #SCALE_FILL_START}.</li>
	 * <li>{@link #SCALE_FILL_CENTER}.</li></ul>
	 * </dl></dd>
	 */
	private int getPreviewScaleType() {
		int result = -1;

		if (previewView != null) {
			switch (previewView.getScaleType()) {
				case FIT_START:
					result = SCALE_FIT_START;
					break;
				case FIT_CENTER:
					result = SCALE_FIT_CENTER;
					break;
				case FILL_START:
					result = SCALE_FILL_START;
					break;
				case FILL_CENTER:
					result = SCALE_FILL_CENTER;
					break;
			}
		}
		return result;
	}

	private int getTorch()
	{
		int result = TORCH_OFF_STATE;
		Integer state = cameraController.getTorchState().getValue();
		if (state != null)
		{
			result = (state == TorchState.ON) ? TORCH_ON_STATE : TORCH_OFF_STATE;
		}
		return result;
	}

	/**
	 * Retourne le répertoire de travail.
	 * @return Le répertoire de sauvegarde des photos et vidéos prises.
	 */
	private String getRepertoireTravail()
	{
		if (!StringUtils.isEmpty(repertoireTravail)) {
			return repertoireTravail;
		}
		// Try to get first photo's folder
		if (PhotoDirectory.getPhotoCount() > 0) {
			try {
				return PhotoDirectory.getPhotoPath(0, 4);
			}
			catch( ResourceException e) {
				// Ex. photo directory not found
				// log error & pursue with default storage directory
				DebugAssert.error( "Impossible de r\u00e9cup\u00e9rer le chemin du r\u00e9pertoire de stockage des photos de l'application.", e);
			}
		}
		// Use the application's storage directory instead
		return AppContext.getInstance().getStorageDirectory().getPath();
	}

	private boolean isTapToFocus()
	{
		return cameraController.isTapToFocusEnabled();
	}

	@Override
	public void activerEcouteurClic()
	{
		super.activerEcouteurClic();
		previewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isBloqueTouchEvent()) {
					return;
				}
				if (_getEtat() == 0) {
					ThreadUtils.runLater(new Runnable() {
						@Override
						public void run() {
							appelPCode(18);
						}
					});
				}
			}
		});
	}
	@Override
	public void appliquerVisibilite(boolean p_bVisible, boolean p_bOptimisation)
	{
		if ((!p_bVisible) && (getCompConteneur().getVisibility() == View.VISIBLE)) {
			cameraController.unbind();
		}
		else if ((p_bVisible) && (getCompConteneur().getVisibility() != View.VISIBLE)) {
			cameraController.bindToLifecycle((LifecycleOwner) CurrentActivity.getActivity());
			// Reactivate torch if necessary
			if (torchActive) {
				cameraController.enableTorch(true);
			}
		}
		super.appliquerVisibilite(p_bVisible, p_bOptimisation);
	}

	@Override
	public void capture(String p_sNomImage, int p_nQualitePrise, int p_nModePrise, int p_nQualiteImage, boolean p_bEnregSon) throws MediaException
	{
		String sMsg = ResourceMessages.getErrorMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() );
		WDErreurManager.afficherErreur(sMsg);
	}
	@Override
	public final void disableBarCodeDecoding()
	{
		this.barcodeMode = -1;
		this.barcodeModeBeforeRecording = -1;
		if (overlayView != null) {
			overlayView.setVisibility(View.GONE);
		}
		// Remove analyzer
		cameraController.clearImageAnalysisAnalyzer();
	}
	@SuppressLint("UnsafeExperimentalUsageError")
	@Override
	public final void enableBarCodeDecoding(int p_nCodeType)
	{
		if ((cameraController != null) && (cameraController.isRecording())) {
			// postpone if recording is active
			this.barcodeModeBeforeRecording = p_nCodeType;
			return ;
		}
		this.barcodeMode = p_nCodeType;

		if (overlayView != null) {
			overlayView.setVisibility(View.VISIBLE);
		}
		// Clean existing analyzer
		cameraController.clearImageAnalysisAnalyzer();

		barcodeAnalyzer.setFormats(p_nCodeType);

		cameraController.setEnabledUseCases(CameraController.IMAGE_CAPTURE | CameraController.IMAGE_ANALYSIS);

		cameraController.setImageAnalysisAnalyzer(
				ContextCompat.getMainExecutor(previewView.getContext()),
				barcodeAnalyzer);

	}
	@Override
	protected WDObjet executerTraitement(int p_nIdentifiant)
	{
		switch (p_nIdentifiant) {
			case 297:
				this.trtZoomUtilisateur();

				return null;
		}
		return super.executerTraitement(p_nIdentifiant);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getApiVersion() {
		return 2;
	}
	/**
	 * Retourne la valeur du Zoom de la caméra.
	 * @return La valeur du zoom.
	 */
	public double getCameraZoom()
	{
		double dZoom = 0;
		ZoomState zoomState = cameraController.getZoomState().getValue();
		if (zoomState != null) {
			dZoom = zoomState.getZoomRatio();
		}
		return dZoom;
	}

	/**
	 * Retourne la valeur maximum du Zoom de la caméra.
	 * @return La valeur maximum du zoom.
	 */
	public final double getCameraZoomMax()
	{
		double dZoom = 0;
		ZoomState zoomState = cameraController.getZoomState().getValue();
		if (zoomState != null) {
			dZoom = zoomState.getMaxZoomRatio();
		}
		return dZoom;
	}

	/**
	 * Retourne la valeur minimum du Zoom de la caméra.
	 * @return La valeur minimum du zoom.
	 */
	public final double getCameraZoomMin()
	{
		double dZoom = 0;
		ZoomState zoomState = cameraController.getZoomState().getValue();
		if (zoomState != null) {
			dZoom = zoomState.getMinZoomRatio();
		}
		return dZoom;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Rect getDecodeFrameRect() {
		if (decodeFrameRect == null) {
			int containerWidth = previewView.getWidth();
			int containerHeight = previewView.getHeight();

			int frameWidth = (int) Math.ceil((((double) containerWidth) * ((double) frameScale)) / 100.0);
			int frameHeight = (int) Math.ceil((((double) containerHeight) * ((double) frameScale)) / 100.0);

			int offsetLeft = (containerWidth - frameWidth) / 2;
			int offsetTop = (containerHeight - frameHeight) / 2;

			decodeFrameRect = new Rect(offsetLeft, offsetTop, offsetLeft + frameWidth, offsetTop + frameHeight);
		}
		return decodeFrameRect;
	}

	@Override
	public int getPreviewState()
	{
		String sMsg = ResourceMessages.getErrorMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() );
		WDErreurManager.afficherErreur(sMsg);
		return 0;
	}
	@Override
	public WDObjet getProp(EWDPropriete p_eNumProp)
	{
		switch (p_eNumProp)
		{
			case PROP_ZOOMAUDOIGT:
				return new WDBooleen(isPinchToZoom());

			case PROP_AUTOFOCUSAUCLIC:
				return new WDBooleen(isTapToFocus());

			case PROP_TORCHE:
				return new WDEntier4(getTorch());

			case PROP_CAMERA:
				return new WDEntier4(getCameraFacing());

			case PROP_MODEAFFICHAGEPREVISUALISATION:
				return new WDEntier4(getPreviewScaleType());

			case PROP_FLASH:
				return new WDEntier4(getFlashMode());

			case PROP_ZOOM:
				return new WDReel(getCameraZoom());

				// Répertoire de travail par défaut
			case PROP_REPERTOIREDETRAVAIL:
				return new WDChaine(getRepertoireTravail());

			case PROP_ZOOMMIN:
				return new WDReel(getCameraZoomMin());

			case PROP_ZOOMMAX:
				return new WDReel(getCameraZoomMax());

			default:
				return super.getProp(p_eNumProp);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBarcodeDecoded(Result result) {
		if (result != null) {
			WDObjet wdRet = appelPCode(237,
					new WDCodeBarres(BarcodeUtils.toWDString(result.getText().toString()), result.getBarcodeFormat()));
			// Stop decoding when the event returns true
			if ((wdRet != null) && (!wdRet.isVoid()) && (wdRet.getBoolean())) {
				if (barcodeAnalyzer != null) {
					disableBarCodeDecoding();
				}
			}
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDecodingFailed() {
	}
	@Override
	public void release()
	{
		super.release();
		if (cameraController != null) {
			cameraController.unbind();
		}
		cameraController = null;
		previewView = null;
	}
	protected void setCallbackPCodeZoom(String p_sPCode)
	{
		if (this.callbackPCodeZoom == null) {
			this.callbackPCodeZoom = WDCallback.createFromPCode(p_sPCode, -1);
		}
		WDAppelContexte.getContexte().getCallbackManager().registerCallback(this.callbackPCodeZoom);
	}

	/**
	 * Définit la valeur du zoom de la camera.
	 * @param p_dZoom La nouvelle valeur du zoom.
	 */
	public void setCameraZoom(double p_dZoom)
	{
		ZoomState zoomState = cameraController.getZoomState().getValue();
		if (zoomState != null) {
			if (p_dZoom < zoomState.getMinZoomRatio()) {
				p_dZoom = zoomState.getMinZoomRatio();
			}
			else if (p_dZoom > zoomState.getMaxZoomRatio()) {
				p_dZoom = zoomState.getMaxZoomRatio();
			}
		}

		cameraController.setZoomRatio((float) p_dZoom);
	}
	@Override
	public void setFenetre(WDFenetreBase p_fenetre)
	{
		super.setFenetre(p_fenetre);
		((WDFenetre) p_fenetre).ajouterEcouteurActivite(new WDActivityListener() {
			/**
			 * Last known screen orientation. Used to rebind the camera only when
			 * the orientation is effectively changing.
			 */
			private int lastOrientation = -1;

			@Override
			public void onConfigurationChanged(Activity activity, Configuration newConfig) {
				super.onConfigurationChanged(activity, newConfig);
				if ((isReleased()) || ((lastOrientation != -1) && (newConfig.orientation == lastOrientation))) {
					// Si le champ est libéré ou si l'orientation de la configuration
					// n'a pas changé, ne rien faire
					return;
				}
				if (!cameraController.isRecording()) {
					cameraController.unbind();
					cameraController.bindToLifecycle((LifecycleOwner) activity);
				}
				this.lastOrientation = newConfig.orientation;
			}
		});
	}

	/**
	 * Initialise les paramètres de la caméra.
	 * @param p_nCameraFacing Le type de caméra utilisée lors de la capture.
	 * <dl>Valeurs possibles : <b>CAMERA_BACK</b> ou <b>CAMERA_FRONT</b>.</dl>
	 * @param p_nFlashMode Le mode du flash.
	 * <dl>Valeurs possibles : <b>FLASH_ON</b>, <b>FLASH_OFF</b> ou <b>FLASH_AUTO</b>.</dl>
	 */
	protected final void setParamCamera( int p_nCameraFacing, int p_nFlashMode )
	{
		// Facing camera
		setCameraFacing(p_nCameraFacing);

		// Flash mode
		setFlashMode(p_nFlashMode);
	}
	@Override
	protected final void setParamDecodageCodeBarres(int p_nBoolPourcent, int p_nCodeBarre, int p_nTypeAffichage)
	{
		if (p_nBoolPourcent == 0) {
			return ;
		}
		super.setParamDecodageCodeBarres(p_nBoolPourcent, p_nCodeBarre, p_nTypeAffichage);
		if ((barcodeMode != 1) && (p_nTypeAffichage < 100)) {
			// Configure barcode frame rect
			barcodeAnalyzer.setThreshold(p_nTypeAffichage);
			// Build layout
			Context context = previewView.getContext();
			overlayView = new BarcodeOverlayView(context);
			ViewGroup parent = (ViewGroup) getCompConteneur();
			ViewGroup root = new FrameLayout(context);
			ViewGroup.LayoutParams params = previewView.getLayoutParams();
			if (params instanceof AbsoluteLayout.LayoutParams) {
				AbsoluteLayout.LayoutParams cp = ((AbsoluteLayout.LayoutParams) params);
				ViewUtils.setBounds( root, cp.x, cp.y, params.width, params.height);
			} else {
				ViewUtils.setSize( root, ViewUtils.getMeasuredWidth(previewView), ViewUtils.getMeasuredHeight(previewView));
			}
			ViewGroup.LayoutParams p = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT
			);
			parent.removeView(previewView);
			root.addView(previewView, p);
			root.addView(overlayView, p);
			parent.addView(root);
		}
		enableBarCodeDecoding(p_nCodeBarre);
	}
	protected final void setParamGesture(boolean p_bZoomPinch, boolean p_bFocus)
	{
		setPinchToZoom(p_bZoomPinch);

		setTapToFocus(p_bFocus);
	}
	protected final void setParamPrevisualisation(int p_nAffichage)
	{
		setPreviewScaleType(p_nAffichage);
	}
	@Override
	public void setProp(EWDPropriete p_eNumProp, double p_dValeur)
	{
		switch (p_eNumProp)
		{
			case PROP_ZOOM:
				setCameraZoom(p_dValeur);
				break;

			default:
				super.setProp(p_eNumProp, p_dValeur);
				break;
		}
	}
	@Override
	public void setProp(EWDPropriete p_eNumProp, int p_nValeur)
	{
		switch (p_eNumProp)
		{
			case PROP_TORCHE:
				setTorch(p_nValeur);
				break;

			case PROP_CAMERA:
				setCameraFacing(p_nValeur);
				break;

			case PROP_MODEAFFICHAGEPREVISUALISATION:
				setPreviewScaleType(p_nValeur);
				break;

			case PROP_FLASH:
				setFlashMode(p_nValeur);
				break;

			default:
				super.setProp(p_eNumProp, p_nValeur);
				break;
		}
	}
	@Override
	public void setProp(EWDPropriete p_eNumProp, WDObjet p_objValeur)
	{
		switch (p_eNumProp)
		{
			case PROP_ZOOMAUDOIGT:
			case PROP_AUTOFOCUSAUCLIC:
				setProp(p_eNumProp, p_objValeur.getBoolean());
				break;

			case PROP_TORCHE:
			case PROP_CAMERA:
			case PROP_MODEAFFICHAGEPREVISUALISATION:
			case PROP_FLASH:
				setProp(p_eNumProp, p_objValeur.getInt());
				break;

			case PROP_ZOOM:
				setProp(p_eNumProp, p_objValeur.getDouble());
				break;

			case PROP_REPERTOIREDETRAVAIL:
				setProp(p_eNumProp, p_objValeur.getString());
				break;

			case PROP_ZOOMMIN:
			case PROP_ZOOMMAX:
				WDErreurManager.afficherErreur(ResourceMessages.getErrorMessage("PROPRIETE_LECTURE_SEULE", p_eNumProp.getNom()));
				break;

			default:
				super.setProp(p_eNumProp, p_objValeur);
				break;
		}
	}
	@Override
	public void setProp(EWDPropriete p_eNumProp, String p_sValeur)
	{
		switch (p_eNumProp)
		{
			case PROP_REPERTOIREDETRAVAIL:
				setRepertoireTravail(p_sValeur);
				break;

			default:
				super.setProp(p_eNumProp, p_sValeur);
				break;
		}
	}
	@Override
	public void setProp(EWDPropriete p_eNumProp, boolean p_bValeur)
	{
		switch (p_eNumProp)
		{
			case PROP_ZOOMAUDOIGT:
				setPinchToZoom(p_bValeur);
				break;

			case PROP_AUTOFOCUSAUCLIC:
				setTapToFocus(p_bValeur);
				break;

			default:
				super.setProp(p_eNumProp, p_bValeur);
				break;
		}
	}

	@Override
	public void startPreview()
	{
		String sMsg = ResourceMessages.getErrorMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() );
		WDErreurManager.afficherErreur(sMsg);
	}
	@SuppressLint("UnsafeExperimentalUsageError")
	@Override
	public void startRecording(WDProcedure p_callbackTarget)
	{
		final WDCallback callback = WDCallback.create(p_callbackTarget, -1, true);

		// Check for audio permission
		try {
			PermissionManager.requirePermission(Manifest.permission.RECORD_AUDIO);
		}
		catch (PermissionManager.PermissionException e) {
			// Trigger PCode with error
			callback.execute(2, new WDObjet[]{
					WDCallback.createBoolean(false),
					WDCallback.createString(ResourceMessages.getErrorMessage(
							"ERR_ENREGISTREMENT_VIDEO_SANS_PERMISSIONS_AUDIO", getName()))});
			return ;
		}

		// Disable barcode decoding during recording
		if (isBarCodeDecodingEnabled()) {
			int nBarcodeTypes = barcodeModeCurrent;
			disableBarCodeDecoding();
			barcodeModeBeforeRecording = nBarcodeTypes;
		}

		// Enable video capture use case
		cameraController.setEnabledUseCases(CameraController.VIDEO_CAPTURE);

		String sFile = NameResolver.formatTimestamp(new Date());
		final String sOutputFile = FileUtils.completeDirectoryPath(getRepertoireTravail())
				+ "vid_" + sFile.substring(0, 8) + "_" + sFile.substring(8) + ".mp4";

		// Configure file output options
		OutputFileOptions fileOutputOptions;
		fileOutputOptions = OutputFileOptions.builder(
				new File(sOutputFile)).build();

		// Configure start recording listener
		OnVideoSavedCallback videoSavedCallback = new OnVideoSavedCallback() {
			@Override
			public void onError(int videoCaptureError,
						  @NonNull String sMessage,
						  Throwable cause
			) {
				WDErreurManager.afficherErreurContexte(WDAppelContexte.getContexte(), sMessage);
				// Trigger PCode with error
				callback.execute(2, new WDObjet[]{
						WDCallback.createBoolean(false),
						WDCallback.createString("")});
				// Reactivate BarCode decoding if necessary
				if (barcodeModeBeforeRecording != -1) {
					enableBarCodeDecoding(barcodeModeBeforeRecording);
				}
			}

			@Override
			public void onVideoSaved(@NonNull OutputFileResults outputFileResults) {
				// Trigger PCode & check if capture may be cancelled (delete file if necessary)
				WDObjet wdRet = callback.execute(2, new WDObjet[]{
						WDCallback.createBoolean(true),
						WDCallback.createString(sOutputFile)});
				if ((wdRet != null) && (!wdRet.isVoid()) && (!wdRet.getBoolean())) {
					// Cancel recording (delete video)
					try {
						FileUtils.deleteFile(sOutputFile, 8);
					}
					catch (ResourceException e) {
						DebugAssert.error("Impossible de supprimer la vid\u00e9o.", e);
					}
				}
				// Reactivate BarCode decoding if necessary
				if (barcodeModeBeforeRecording != -1) {
					enableBarCodeDecoding(barcodeModeBeforeRecording);
				}
			}
		};

		// Start recording
		cameraController.startRecording(fileOutputOptions, ContextCompat.getMainExecutor(CurrentActivity.getContext()),
				videoSavedCallback);
	}
	@Override
	public void stopCapture(boolean p_bDelCapture )
	{
		String sMsg = ResourceMessages.getErrorMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() );
		WDErreurManager.afficherErreur(sMsg);
	}

	@Override
	public void stopPreview()
	{
		String sMsg = ResourceMessages.getErrorMessage( "ERR_FONCTION_CHAMP_CAMERA_MODE_COMPAT_DESACTIVE", getName() );
		WDErreurManager.afficherErreur(sMsg);

	}
	@SuppressLint("UnsafeExperimentalUsageError")
	@Override
	public void stopRecording()
	{
		// Stop video recording
		if (cameraController != null) {
			cameraController.stopRecording();
		}
	}
	@Override
	public void takePicture(WDProcedure p_callbackTarget)
	{
		final WDCallback callback = WDCallback.create(p_callbackTarget, -1, true);

		String sFile = NameResolver.formatTimestamp(new Date());
		final String sOutputFile = FileUtils.completeDirectoryPath(getRepertoireTravail())
				+ "img_" + sFile.substring(0, 8) + "_" + sFile.substring(8) + ".jpeg";

		// Configure file output options
		ImageCapture.OutputFileOptions fileOutputOptions;
		fileOutputOptions = new ImageCapture.OutputFileOptions.Builder(
				new File(sOutputFile)).build();

		// Configure output listener
		ImageCapture.OnImageSavedCallback savedCallback = new ImageCapture.OnImageSavedCallback() {
			@Override
			public void onError(@NonNull ImageCaptureException exception) {
				WDErreurManager.afficherErreurContexte(WDAppelContexte.getContexte(), exception.getMessage());
				// Trigger PCode with error
				callback.execute(2, new WDObjet[]{
						WDCallback.createBoolean(false),	// Capture error
						WDCallback.createString("")});		// Capture filename
			}

			@Override
			public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputResults) {
				// Trigger PCode & check if capture may be cancelled (delete file if necessary)
				WDObjet wdRet = callback.execute(2, new WDObjet[]{
						WDCallback.createBoolean(true),	// Capture succeeded
						WDCallback.createString(sOutputFile)});	// Full path of the captured image
				if ((wdRet != null) && (!wdRet.isVoid()) && (!wdRet.getBoolean())) {
					// Cancel capture (delete file)
					try {
						FileUtils.deleteFile(sOutputFile, 8);
					}
					catch (ResourceException e) {
						DebugAssert.error("Impossible de supprimer la photo.", e);
					}
				}
			}
		};

		// Enable image capture use case (+ image analysis mode if requested)
		int nUseCases = CameraController.IMAGE_CAPTURE;
		if (isBarCodeDecodingEnabled()) {
			nUseCases |= CameraController.IMAGE_ANALYSIS;
		}
		cameraController.setEnabledUseCases(nUseCases);

		// Take picture
		cameraController.takePicture(fileOutputOptions, ContextCompat.getMainExecutor(CurrentActivity.getContext()),
				savedCallback);
	}
	@Override
	public void terminerInitialisation()
	{
		super.terminerInitialisation();
		// Set zoom listener
		Activity activity = CurrentActivity.getActivity();

		LiveData<ZoomState> liveData = cameraController.getZoomState();
		liveData.observe((LifecycleOwner) activity, new Observer<ZoomState>() {
			@Override
			public void onChanged(ZoomState zoomState) {
				if (!isReleased()) {
					appelPCode(297, new WDEntier4(zoomState.getLinearZoom() * 100));
				}
			}
		});

		// Attach to controller
		previewView.setController(cameraController);

		cameraController.bindToLifecycle((LifecycleOwner) activity);
	}

	public void trtZoomUtilisateur() {
	}
}
