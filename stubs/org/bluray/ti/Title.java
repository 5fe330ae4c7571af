/* Stand-in for the Blu-ray player's BD-J runtime: a title of the disc. */
package org.bluray.ti;

import javax.tv.service.Service;

public interface Title extends Service {
}
