/*
 * Treats a section's integer controls value as a bit mask in which each constant owns one bit.
 * Converts between masks and EnumSets and tests single bits on a Section. Filterability can also
 * come from a list of guids in the app resources, which is checked before the bit.
 */
package cz.jalmevel.cityguide.constant;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.util.AppUtils;

import java.util.EnumSet;
import java.util.Set;

public enum SectionControl {
	
	SEARCHABLE (1),
	FILTERABLE (2),
	;
	
	public final int control;
	
	private SectionControl(int control) {
		this.control = control;
	}

	/**
	 * A constant is included when all its bits are set, so 3 gives both constants, 2 gives only
	 * FILTERABLE and 0 gives an empty set.
	 */
	public static EnumSet<SectionControl> getSectionControls(long controls) {
		EnumSet<SectionControl> sectionControls = EnumSet.noneOf(SectionControl.class);
		
		for (SectionControl sectionControl : values()) {
			if ((sectionControl.control & controls) == sectionControl.control) { sectionControls.add(sectionControl); }
		}
		
		return sectionControls;
	}

	/**
	 * Inverse of getSectionControls: OR-ing SEARCHABLE and FILTERABLE gives 3, and an empty set
	 * gives 0.
	 */
	public static int getControls(Set<SectionControl> sectionControls) {
		int controls = 0;
		
		for (SectionControl sectionControl : sectionControls) {
			controls |= sectionControl.control;
		}
		
		return controls;
	}

	public static boolean isSearchable(Section section) {
		if (section == null) {
			return false;
		} else { 
			Integer controls = section.getControls();
			return controls != null && (controls.intValue() & SectionControl.SEARCHABLE.control) == SectionControl.SEARCHABLE.control;
		}
	}
	
	public static boolean isFilterable(Section section) {
		boolean sectionFilterable = false;
		
		if (section == null) {
			sectionFilterable = false;
		} else { 
			// The section's guid is narrowed to int before it is searched for in the resource
			// array.
			sectionFilterable = AppUtils.intarrayContains(Application.App.getContext().getResources().getIntArray(R.array.filterable_sections_guids), section.getGuid().intValue());
		
			if (!sectionFilterable) {
				Integer controls = section.getControls();
				sectionFilterable = controls != null && (controls.intValue() & SectionControl.FILTERABLE.control) == SectionControl.FILTERABLE.control;
			}
		}
		
		return sectionFilterable;
	}
	
}
