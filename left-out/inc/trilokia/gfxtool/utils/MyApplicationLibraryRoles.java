// Library internals that were merged into MyApplication.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import listener.LayoutChangeListener;

import particles.ParticleRenderer;

import util.AppUtils;

import source.ImageSource;

import ratio.RatioHelpers;

          splitInfoSet = ActivityStateListener.toSet((ParticleLayout) splitController.primary);

