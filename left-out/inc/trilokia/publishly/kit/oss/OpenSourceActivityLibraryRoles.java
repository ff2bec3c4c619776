// Library internals that were merged into OpenSourceActivity.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import keystore.AdbKeyStore;

import listing.ItemOrder;

            int size = MapExtensions.mapCapacity(
                    CollectionExtensions.collectionSizeOrDefault(iterable, 10));
            DelayedTask delayedTask = DelayedTask.EMPTY;

