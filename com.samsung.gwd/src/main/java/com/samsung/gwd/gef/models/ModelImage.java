/*
 * Image-backed component that loads its picture through ResourceManager and keeps both the loaded
 * image and a hue/saturation/lightness-adjusted variant. createImage resolves the resource: an
 * ambient resource built from directory and name when the current project's root is ambient,
 * otherwise a lookup by name. It then sizes the rect and regenerates the variant through setHSL,
 * and getImage picks which of the two to draw. applyAmbient replaces the resource with one that
 * carries the filter baked in, and cloning makes new Image objects from the original's image data.
 */
package com.samsung.gwd.gef.models;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetHSLCommand;
import com.samsung.gwd.resource.Resource;
import com.samsung.gwd.resource.ResourceManager;
import com.samsung.gwd.utils.CImage;

import java.io.File;
import java.util.EnumSet;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

public class ModelImage extends ModelComponent {
	// For propertyChangeListener event

	public static final String IMAGE_CHANGED = "model.image.changed";

	protected Resource resource;
	Image image;

	// Filter
	Image adjustImage;
	/**
	 * Holds only the variant this object created itself, so setHSL disposes that one and never the
	 * source image.
	 */
	private Image createdAdjustImage;
	boolean isFilterEnabled;
	int hue;
	int saturation;
	int lightness;

	public ModelImage(ModelComponent parent) {
		super(parent);
	}

	public ModelImage(ModelComponent parent, String dir, String imgName) {
		super(parent);

		createImage(dir, imgName);
	}

	public ModelImage(ModelComponent parent, ModelImage obj) {
		super(parent, obj);
		resource = obj.resource;

		if (obj.image != null) {
			image = new Image(Application.getDisplay(), obj.image.getImageData());
		}
		if (obj.adjustImage != null) {
			adjustImage = new Image(Application.getDisplay(), obj.adjustImage.getImageData());
		}
		isFilterEnabled = obj.isFilterEnabled;
		hue = obj.hue;
		saturation = obj.saturation;
		lightness = obj.lightness;

		if (obj.isButton()) {
			this.setButton(true);
			setActionConfig(new ActionConfig(this, obj.getActionConfig(), obj.getActionConfig().getActiveTable()));
		}
	}

	protected void createImage(String dir, String imgName) {
		if (Project.getCurrent() != null
				&& Project.getCurrent().getModelRoot().type == "ambient") {

			String abResourcePath = dir + File.separator + imgName;

			resource = ResourceManager.create(abResourcePath, "__AMBIENT__",
					EnumSet.of(ResourceManager.ResourceMode.SYNC, ResourceManager.ResourceMode.AMBIENT));
		} else {
			resource = ResourceManager.get(imgName, ResourceManager.ResourceType.IMAGE);
		}

		// If no image is found, the field keeps its previous value; the 10 by 10 fallback rect
		// applies only while image is still null.
		if (resource != null && resource.getImage() != null) {
			image = resource.getImage();
		}

		if (image == null) {
			// When cannot find image, just create default rect
			setRect(new Rectangle(0, 0, 10, 10));
		} else if (rect == null) {
			setRect(new Rectangle(image.getBounds()));
		}

		// Regenerates the adjusted variant for the newly loaded image with the current HSL values.
		setHSL(hue, saturation, lightness);
	}

	public Image getImage() {
		//Filter changed
		if (isFilterEnabled() && (hue | saturation | lightness) != 0
				&& getRoot().type != "ambient") {

			return adjustImage;
		}

		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		setDirty();
	}

	public void swapImage(String dir, String imgName) {
		// Set dirty flag. Property window will be refreshed.
		createImage(dir, imgName);
		firePropertyChange(IMAGE_CHANGED, null, null);
		setDirty();
	}

	public String getFileName() {
		return resource.getName();
	}

	@Override
	public void applyAmbient() {
		// With the filter on, a recoloured copy is registered as an ambient resource. Otherwise
		// only an ambient root registers the unchanged image, and any other case keeps the
		// existing resource. Either way, image is then taken from the resource.
		if (isFilterEnabled) {
			CImage cImg = new CImage(image);
			cImg.setHsl(hue, saturation, lightness);

			resource = ResourceManager.create(cImg.getImage(), "__AMBIENT__",
					getName(), (getRoot().type == "ambient"));
		} else if (getRoot().type == "ambient") {
			resource = ResourceManager.create(image, "__AMBIENT__",
					getName(), true);
		}

		image = resource.getImage();
	}

	@Override
	public void styleCopy(ModelComponent obj) {
		super.styleCopy(obj);
		if (obj instanceof ModelImage) {
			setFilterEnable(((ModelImage) obj).isFilterEnabled());

			hue = ((ModelImage) obj).hue;
			saturation = ((ModelImage) obj).saturation;
			lightness = ((ModelImage) obj).lightness;

			// The copied filter state is also applied through the current project's execute, as a
			// SetHSLCommand.
			Project.getCurrent().execute(new SetHSLCommand(this, ((ModelImage) obj).isFilterEnabled, hue, saturation,
					lightness));
		}
	}

	public String getPath() {
		return Project.getCurrentResourceDir();
	}

	public String getName() {
		return (resource == null ? "File Not found" : resource.getPath());
	}

	public int getHue() {
		return hue;
	}

	/**
	 * Each single-channel setter passes its new value plus the two stored ones to setHSL, so the
	 * variant is rebuilt on every change.
	 */
	public void setHue(int hue) {
		setHSL(hue, saturation, lightness);
	}

	public int getSaturation() {
		return saturation;
	}

	public void setSaturation(int saturation) {
		setHSL(hue, saturation, lightness);
	}

	public int getLightness() {
		return lightness;
	}

	public void setLightness(int lightness) {
		setHSL(hue, saturation, lightness);
	}

	public void setHSL(int hue, int saturation, int lightness) {
		this.hue = hue;
		this.saturation = saturation;
		this.lightness = lightness;

		// When all values are zero, the variant is just the source image. Otherwise the previously
		// created variant is disposed first, and a recoloured copy takes its place and is recorded
		// as created here.
		if ((hue | saturation | lightness) == 0) {
			adjustImage = image;
		} else {
			if (createdAdjustImage != null && !createdAdjustImage.isDisposed()) {
				createdAdjustImage.dispose();
			}
			CImage newImage = new CImage(image);
			newImage.setHsl(hue, saturation, lightness);
			this.adjustImage = newImage.getImage();
			createdAdjustImage = this.adjustImage;
		}

		setDirty();
	}

	@Override
	public void printDetailInfo() {
		// Prints the name and which SWT transparency type the image data reports.
		ImageData imgData = image.getImageData();
		System.out.println("    === printDetailInfo ===");
		System.out.println(String.format("    name = %s", getName()));

		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_ALPHA) {
			System.out.println("    SWT.TRANSPARENCY_ALPHA");
		}

		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_MASK) {
			System.out.println("    SWT.TRANSPARENCY_MASK");
		}

		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_NONE) {
			System.out.println("    SWT.TRANSPARENCY_NONE");
		}

		if (imgData.getTransparencyType() == SWT.TRANSPARENCY_PIXEL) {
			System.out.println("    SWT.TRANSPARENCY_PIXEL");
		}

	}

	public boolean isFilterEnabled() {
		return isFilterEnabled;
	}

	public void setFilterEnable(boolean enable) {
		this.isFilterEnabled = enable;
		setDirty();
	}

	@Override
	public ModelImage createClone(ModelComponent parent) {
		return new ModelImage(parent, this);
	}
}
