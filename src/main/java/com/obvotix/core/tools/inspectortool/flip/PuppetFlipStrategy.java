/*
 * Contract for mirroring a puppet horizontally or vertically.
 */
package com.obvotix.core.tools.inspectortool.flip;

import com.obvotix.core.puppets.Puppet;

public interface PuppetFlipStrategy {

	public void flipHorizontal(Puppet puppet);
	
	public void flipVertical(Puppet puppet);
	
}
