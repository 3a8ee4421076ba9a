/*
 * Generic group manager specialised to group names given as strings.
 */
package com.artemis.managers;

public class GroupManager extends GenericGroupManager<String> {
	

}
