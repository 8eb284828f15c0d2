/*
 * Catalogue of image metadata tags, where each constant pairs a display name, a numeric tag id, a
 * type code and an optional second type code, and fromId looks them up by id. Ids are not unique
 * across the table: the GPS entries, the RW2 entries and InteroperabilityIndex reuse small
 * numbers, so a lookup by id resolves to whichever constant is declared first. All fields are
 * final and are set once by one of the two constructors.
 */
package fr.pcsoft.wdjava.ui.image.exif;

/**
 * Constant order matters because fromId scans values() in declaration order, so moving an entry
 * can change which constant a shared id resolves to.
 */
public enum ExifTag implements ExifTagDefinition {
	NEW_SUBFILE_TYPE("NewSubfileType", 254, 4),
	SUBFILE_TYPE("SubfileType", 255, 4),
	/**
	 * Four-argument entries record a second accepted type code in altType, while three-argument
	 * entries get -1 there.
	 */
	IMAGE_WIDTH("ImageWidth", 256, 3, 4),
	/**
	 * Shares the name "ImageWidth" with IMAGE_WIDTH but has a different id, so a name is not a
	 * unique key for this table.
	 */
	IMAGE_WIDTH_WL("ImageWidth", 672, 3, 4),
	IMAGE_HEIGHT("ImageHeight", 928, 3, 4),
	IMAGE_LENGTH("ImageLength", 257, 3, 4),
	BITS_PER_SAMPLE("BitsPerSample", 258, 3),
	COMPRESSION("Compression", 259, 3),
	PHOTOMETRIC_INTERPRETATION("PhotometricInterpretation", 262, 3),
	IMAGE_DESCRIPTION("ImageDescription", 270, 2),
	MAKE("Make", 271, 2),
	MODEL("Model", 272, 2),
	STRIP_OFFSETS("StripOffsets", 273, 3, 4),
	ORIENTATION("Orientation", 274, 3),
	SAMPLES_PER_PIXEL("SamplesPerPixel", 277, 3),
	ROWS_PER_STRIP("RowsPerStrip", 278, 3, 4),
	STRIP_BYTE_COUNTS("StripByteCounts", 279, 3, 4),
	X_RESOLUTION("XResolution", 282, 5),
	Y_RESOLUTION("YResolution", 283, 5),
	PLANAR_CONFIGURATION("PlanarConfiguration", 284, 3),
	RESOLUTION_UNIT("ResolutionUnit", 296, 3),
	TRANSFER_FUNCTION("TransferFunction", 301, 3),
	SOFTWARE("Software", 305, 2),
	DATETIME("DateTime", 306, 2),
	ARTIST("Artist", 315, 2),
	WHITE_POINT("WhitePoint", 318, 5),
	PRIMARY_CHROMATICITIES("PrimaryChromaticities", 319, 5),
	SUB_IFD_POINTER("SubIFDPointer", 330, 4),
	JPEG_INTERCHANGE_FORMAT("JPEGInterchangeFormat", 513, 4),
	JPEG_INTERCHANGE_FORMAT_LENGTH("JPEGInterchangeFormatLength", 514, 4),
	Y_CB_CR_COEFFICIENTS("YCbCrCoefficients", 529, 5),
	Y_CB_CR_SUB_SAMPLING("YCbCrSubSampling", 530, 3),
	Y_CB_CR_POSITIONING("YCbCrPositioning", 531, 3),
	REFERENCE_BLACK_WHITE("ReferenceBlackWhite", 532, 5),
	COPYRIGHT("Copyright", 33432, 2),
	EXIF_IFD_POINTER("ExifIFDPointer", 34665, 4),
	GPS_INFO_IFD_POINTER("GPSInfoIFDPointer", 34853, 4),
	/**
	 * Ids 4 to 7 and 23 here are declared before the GPS entries with the same ids, so fromId(4)
	 * yields RW2_SENSOR_TOP_BORDER and never GPS_LONGITUDE.
	 */
	RW2_SENSOR_TOP_BORDER("SensorTopBorder",4,4),
	RW2_SENSOR_LEFT_BORDER("SensorLeftBorder",5,4),
	RW2_SENSOR_BOTTOM_BORDER("SensorBottomBorder",6,4),
	RW2_SENSOR_RIGHT_BORDER("SensorRightBorder",7,4),
	RW2_ISO("ISO",23,3),
	RW2_JPG_FROM_RAW("JpgFromRaw",46,7),
	XMP("Xmp",700, 1),
	EXPOSURE_TIME("ExposureTime", 33434, 5),
	F_NUMBER("FNumber", 33437, 5),
	EXPOSURE_PROGRAM("ExposureProgram", 34850, 3),
	SPECTRAL_SENSITIVITY("SpectralSensitivity", 34852, 2),
	ISO_SPEED_RATINGS("ISOSpeedRatings", 34855, 3),
	OECF("OECF", 34856, 7),
	EXIF_VERSION("ExifVersion", 36864, 2),
	DATETIME_ORIGINAL("DateTimeOriginal", 36867, 2),
	DATETIME_DIGITIZED("DateTimeDigitized", 36868, 2),
	OFFSET_TIME("OffsetTime", 36880, 2),
	OFFSET_TIME_ORIGINAL("OffsetTimeOriginal", 36881, 2),
	OFFSET_TIME_DIGITIZED("OffsetTimeDigitized", 36882, 2),
	COMPONENTS_CONFIGURATION("ComponentsConfiguration", 37121, 7),
	COMPRESSED_BITS_PER_PIXEL("CompressedBitsPerPixel", 37122, 5),
	SHUTTER_SPEED_VALUE("ShutterSpeedValue", 37377, 10),
	APERTURE_VALUE("ApertureValue", 37378, 5),
	BRIGHTNESS_VALUE("BrightnessValue", 37379, 10),
	EXPOSURE_BIAS_VALUE("ExposureBiasValue", 37380, 10),
	MAX_APERTURE_VALUE("MaxApertureValue", 37381, 5),
	SUBJECT_DISTANCE("SubjectDistance", 37382, 5),
	METERING_MODE("MeteringMode", 37383, 3),
	LIGHT_SOURCE("LightSource", 37384, 3),
	FLASH("Flash", 37385, 3),
	FOCAL_LENGTH("FocalLength", 37386, 5),
	SUBJECT_AREA("SubjectArea", 37396, 3),
	MAKER_NOTE("MakerNote", 37500, 7),
	USER_COMMENT("UserComment", 37510, 7),
	SUBSEC_TIME("SubSecTime", 37520, 2),
	SUBSEC_TIME_ORIG("SubSecTimeOriginal", 37521, 2),
	SUBSEC_TIME_DIG("SubSecTimeDigitized", 37522, 2),
	FLASHPIX_VERSION("FlashpixVersion", 40960, 7),
	COLOR_SPACE("ColorSpace", 40961, 3),
	PIXEL_X_DIMENSION("PixelXDimension", 40962, 3, 4),
	PIXEL_Y_DIMENSION("PixelYDimension", 40963, 3, 4),
	RELATED_SOUND_FILE("RelatedSoundFile", 40964, 2),
	INTEROPERABILITY_IFD_POINTER("InteroperabilityIFDPointer", 40965, 4),
	FLASH_ENERGY("FlashEnergy", 41483, 5),
	SPATIAL_FREQUENCY_RESPONSE("SpatialFrequencyResponse", 41484, 7),
	FOCAL_PLANE_X_RESOLUTION("FocalPlaneXResolution", 41486, 5),
	FOCAL_PLANE_Y_RESOLUTION("FocalPlaneYResolution", 41487, 5),
	FOCAL_PLANE_RESOLUTION_UNIT("FocalPlaneResolutionUnit", 41488, 3),
	SUBJECT_LOCATION("SubjectLocation", 41492, 3),
	EXPOSURE_INDEX("ExposureIndex", 41493, 5),
	SENSING_METHOD("SensingMethod", 41495, 3),
	FILE_SOURCE("FileSource", 41728, 7),
	SCENE_TYPE("SceneType", 41729, 7),
	CFA_PATTERN("CFAPattern", 41730, 7),
	CUSTOM_RENDERED("CustomRendered", 41985, 3),
	EXPOSURE_MODE("ExposureMode", 41986, 3),
	WHITE_BALANCE("WhiteBalance", 41987, 3),
	DIGITAL_ZOOM_RATIO("DigitalZoomRatio", 41988, 5),
	FOCAL_LENGTH_IN_35MM_FILM("FocalLengthIn35mmFilm", 41989, 3),
	SCENE_CAPTURE_TYPE("SceneCaptureType", 41990, 3),
	GAIN_CONTROL("GainControl", 41991, 3),
	CONTRAST("Contrast", 41992, 3),
	SATURATION("Saturation", 41993, 3),
	SHARPNESS("Sharpness", 41994, 3),
	DEVICE_SETTING_DESCRIPTION("DeviceSettingDescription", 41995, 7),
	SUBJECT_DISTANCE_RANGE("SubjectDistanceRange", 41996, 3),
	IMAGE_UNIQUE_ID("ImageUniqueID", 42016, 2),
	DNG_VERSION("DNGVersion", 50706, 1),
	DEFAULT_CROP_SIZE("DefaultCropSize", 50720, 3, 4),
	/**
	 * GPS ids restart at 0, and fromId(0) returns this constant rather than UNKNOWN because it is
	 * declared earlier.
	 */
	GPS_VERSION_ID("GPSVersionID", 0, 1),
	GPS_LATITUDE_REF("GPSLatitudeRef", 1, 2),
	GPS_LATITUDE("GPSLatitude", 2, 5),
	GPS_LONGITUDE_REF("GPSLongitudeRef", 3, 2),
	GPS_LONGITUDE("GPSLongitude", 4, 5),
	GPS_ALTITUDE_REF("GPSAltitudeRef", 5, 1),
	GPS_ALTITUDE("GPSAltitude", 6, 5),
	GPS_TIMESTAMP("GPSTimeStamp", 7, 5),
	GPS_SATELLITES("GPSSatellites", 8, 2),
	GPS_STATUS("GPSStatus", 9, 2),
	GPS_MEASURE_MODE("GPSMeasureMode", 10, 2),
	GPS_DOP("GPSDOP", 11, 5),
	GPS_SPEED_REF("GPSSpeedRef", 12, 2),
	GPS_SPEED("GPSSpeed", 13, 5),
	GPS_TRACK_REF("GPSTrackRef", 14, 2),
	GPS_TRACK("GPSTrack", 15, 5),
	GPS_IMG_DIRECTION_REF("GPSImgDirectionRef", 16, 2),
	GPS_IMG_DIRECTION("GPSImgDirection", 17, 5),
	GPS_MAP_DATUM("GPSMapDatum", 18, 2),
	GPS_DEST_LATITUDE_REF("GPSDestLatitudeRef", 19, 2),
	GPS_DEST_LATITUDE("GPSDestLatitude", 20, 5),
	GPS_DEST_LONGITUDE_REF("GPSDestLongitudeRef", 21, 2),
	GPS_DEST_LONGITUDE("GPSDestLongitude", 22, 5),
	GPS_DEST_BEARING_REF("GPSDestBearingRef", 23, 2),
	GPS_DEST_BEARING("GPSDestBearing", 24, 5),
	GPS_DEST_DISTANCE_REF("GPSDestDistanceRef", 25, 2),
	GPS_DEST_DISTANCE("GPSDestDistance", 26, 5),
	GPS_PROCESSING_METHOD("GPSProcessingMethod", 27, 7),
	GPS_AREA_INFORMATION("GPSAreaInformation", 28, 7),
	GPS_DATESTAMP("GPSDateStamp", 29, 2),
	GPS_DIFFERENTIAL("GPSDifferential", 30, 3),
	/**
	 * Id 1 is also used by GPS_LATITUDE_REF, which is declared first, so fromId(1) never returns
	 * this constant.
	 */
	INTEROPERABILITY_INDEX("InteroperabilityIndex", 1, 2),
	ORF_CAMERA_SETTINGS_IFD_POINTER("CameraSettingsIFDPointer", 8224, 4),
	ORF_IMAGE_PROCESSING_IFD_POINTER("ImageProcessingIFDPointer", 8256, 4),
	ORF_ASPECT_FRAME("AspectFrame", 4371, 3),
	/**
	 * 65536 is above every other id in the table and one past the largest 16-bit value, so only a
	 * lookup with exactly that number reaches this entry.
	 */
	THUMBNAIL("Thumbnail", 65536, 1),
	/**
	 * Has an empty name and id 0; fromId never produces it because GPS_VERSION_ID matches 0 first,
	 * so it is reachable only by direct reference.
	 */
	UNKNOWN("", 0, 7);

	private final int tagId;
	private final int type;
	/**
	 * Second type code, or -1 when the constant was built with the three-argument constructor.
	 */
	private final int altType;
	private final String tagName;

	ExifTag(String name, int id, int type) {
		this.tagName = name;
		this.tagId = id;
		this.type = type;
		this.altType = -1;
	}

	/**
	 * The last parameter is stored as altType despite its name; for example IMAGE_WIDTH passes 3
	 * and 4, giving type 3 and altType 4.
	 */
	ExifTag(String name, int id, int type, int offset) {
		this.tagName = name;
		this.tagId = id;
		this.type = type;
		this.altType = offset;
	}

	/**
	 * Linear search over a fresh values() array on every call, returning the first constant whose
	 * id equals the argument after at most one pass over the whole table.
	 */
	public static ExifTag fromId(int id) {
		for (ExifTag info : values()) {
			if (info.tagId == id) {
				return info;
			}
		}

		// No match yields null, not UNKNOWN, so callers must check for null.
		return null;
	}


	public final String getName() {
		return tagName;
	}

	public final int getId() {
		return tagId;
	}

	public final int getType() {
		return type;
	}

	/**
	 * Returns -1 when no alternative type was declared, so compare against that before using the
	 * result as a type code.
	 */
	public final int getAltType() {
		return altType;
	}
}
