/*
 * Wraps one tag and its value as a keyed, proxied data item: the tag id is the key, reads go to
 * the wrapped value, and an empty string stands in when no value is held.
 */
package fr.pcsoft.wdjava.ui.image.exif;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.KeyValueEntry;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDTypeBase;

public class ExifValue extends WDTypeBase implements KeyValueEntry<Integer, WDObjet> {
	private ExifTag tag;
	private WDObjet value;

	public ExifValue(ExifTag pTag, WDObjet pValue) {
		tag = pTag;
		value = pValue;
	}

	@Override
	public Integer getKey() {
		return tag.getId();
	}

	public final String getTagName() {
		return tag != null ? tag.getName() : "";
	}

	@Override
	public WDObjet getValue() {
		// A new empty WDChaine is created on each call when value is null, so changes made to it
		// are not kept.
		return (value == null) ? new WDChaine() : value;
	}

	public final String getValueString() {
		return (value != null) ? value.getString() : "";
	}

	@Override
	public WDObjet getProp(EWDPropriete pPropriete) {
		if (pPropriete == EWDPropriete.PROP_VIDE) {
			return new WDBooleen(value == null);
		} else {
			return super.getProp(pPropriete);
		}
	}

	@Override
	public WDObjet getRefProxy() {
		return getValue();
	}

	@Override
	public boolean isProxy() {
		return true;
	}

	@Override
	public boolean hasValue() {
		return value != null;
	}

	@Override
	public void release() {
		super.release();
		value = null;
		tag = null;
	}

	@Override
	public void setValeur(WDObjet pValue) {
		WDObjet _val;
		ExifValue exifProp = pValue.checkType(ExifValue.class);
		if( exifProp != null ) {
			tag = exifProp.tag;
			_val = exifProp.value;
		} else {
			_val = pValue.getClone();
		}
		value = _val;
	}
}
