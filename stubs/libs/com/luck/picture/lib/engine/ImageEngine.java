// Stand-in for the PictureSelector library, which no registry here serves: ImageEngine, written from the app's calls.
package com.luck.picture.lib.engine;

/**
 * Stand-in for PictureSelector's ImageEngine. The stand-in picker goes through the system picker, which draws its
 * own thumbnails, so it asks nothing of the engine.
 */
public interface ImageEngine {
}
