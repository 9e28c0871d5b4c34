/*
 * Refreshes the snapshot of each video puppet on the current slide item; ProjectSaver hands it to
 * MainThreadRunner before scenes are written, and it throws when there is no slide item.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.VideoPuppet;

import java.util.List;

final class PuppetRefreshTask implements Runnable
  {
    final ProjectSaver owner;

    PuppetRefreshTask(ProjectSaver owner)
    {
      this.owner = owner;
    }

    @Override
    public void run()
    {
      List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(VideoPuppet.class);
      if (puppets != null)
      {
        for (Puppet puppet : puppets)
        {
          ((VideoPuppet) puppet).refreshSnapshot();
        }
      }
    }

  }
