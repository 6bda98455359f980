/*
 * Maps numeric contact type codes to enum constants, each with a button icon, and turns a Contact
 * into an Android Intent. Lookups by Contact pass its type code to the Integer lookup, which scans
 * every constant in turn. createContactIntent joins that lookup with the Intents helpers.
 */
package cz.jalmevel.cityguide.constant;

import android.content.Intent;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.Contact;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;

public enum ContactType {

	PHONE(1, R.drawable.ic_button_phone), EMAIL(2, R.drawable.ic_button_email), WWW(3, R.drawable.ic_button_web), EBOX(4, R.drawable.ic_button_web);
	
	public final int type;
	public final int iconResourceId;
	
	private ContactType(int type, int iconResourceId) {
		this.type = type;
		this.iconResourceId = iconResourceId;
	}
	
	public static ContactType valueOf(Contact contact) {
		return contact == null ? null : valueOf(contact.getType());
	}
	
	/**
	 * Returns the constant whose type equals the given code, or null for a null or unmatched code;
	 * for example 3 gives WWW and 5 gives null.
	 */
	public static ContactType valueOf(Integer type) {
		if (type != null) {
			for (ContactType contactType : values()) {
				if (contactType.type == type.intValue()) {
					return contactType;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns null when the contact is null, its value is empty or its type is unknown. EBOX has no
	 * case below, so it also yields null.
	 */
	public static Intent createContactIntent(Contact contact) {
		Intent intent = null;
		
		if (contact != null && !StringUtils.isEmpty(contact.getValue())) {
			ContactType contactType = ContactType.valueOf(contact);
			
			// The contact's value string goes unchanged to the Intents helper chosen by its type.
			if (contactType != null) switch (contactType) {
				case PHONE	: { intent = Intents.callPhoneNumber(contact.getValue()); } break;
				case EMAIL	: { intent = Intents.sendEmail(contact.getValue()); } break;
				case WWW	: { intent = Intents.browseURL(contact.getValue()); } break;
                default     :
			}						
		}
		
		return intent;
	}
}
