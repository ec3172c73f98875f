/*
 * Keeps one process-wide cache of Resource objects, keyed by a path relative to the current
 * project's resource directory, so every request for the same key returns the same Resource
 * object. Most create overloads go through DoCreate, which derives the key, reuses a cached entry
 * or builds a Resource or FontResource and caches it. get builds an entry from a key alone and
 * caches it only when it has data. update and rename re-key an entry after its path changes, and
 * clear empties the cache. ResourceType encodes kinds as bit flags with string names.
 */
package com.samsung.gwd.resource;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.utils.ImageUtil;
import com.samsung.gwd.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public class ResourceManager {
    /**
     * Modes reach the Resource constructors as an EnumSet; this class only forwards them.
     */
    public static enum ResourceMode {
        SYNC, UNSYNC, AMBIENT,
    }

    /**
     * Each single kind owns one bit. FOLDER_TYPE (0x7) and IMAGE_TYPE (0xF0) are unions of those
     * bits, used for group tests rather than as kinds of their own.
     */
    public static enum ResourceType {
        ROOT(0x1), FOLDER(0x2),
        IMAGE_GROUP(0x4),
        FOLDER_TYPE(ROOT.value | FOLDER.value | IMAGE_GROUP.value),
        IMAGE(0x10),
        BACKGROUND(0x20),
        INDEX(0x40),
        HAND(0x80),
        IMAGE_TYPE(IMAGE.value | BACKGROUND.value | INDEX.value | HAND.value),
        FONT(0x100),
        MEDIA(0x200);
        private int value = 0;
        ResourceType(int value) {
            this.value = value;
        }

        /**
         * Holds the strings that toString gives the four image kinds. getImageResourceTypes hands
         * out this same array, so writing into it changes it for every caller.
         */
        private static String ImageResourceTypes[] = {"Image","WHand","Index","BG"};

        /**
         * Image kinds are tested first. Each isX check asks whether all of this constant's bits
         * lie inside X, so the unions FOLDER_TYPE and IMAGE_TYPE match no branch and fall through
         * to "Image". For example, IMAGE_TYPE 0xF0 & BACKGROUND 0x20 is 0x20, not 0xF0.
         */
        @Override
        public String toString() {
            if( isBackground() ) {
                return new String("BG");

            } else if( isIndex() ) {
                return new String("Index");

            } else if( isHand() ) {
                return new String("WHand");

            } else if( isImage() ) {
                return new String("Image");

            } else if( isRoot() ) {
                return new String("root");

            } else if( isFolder() ) {
                return new String("folder");

            } else if( isFont() ) {
                return new String("Font");

            } else if( isImageGroup() ) {
                return new String("Image Group");
            } else if( isMedia() ) {
                return new String("Media");
            }
            return new String("Image");
        }

        /**
         * Inverse of toString for the single kinds, so toType(t.toString()) == t for each of them.
         * An unknown string yields IMAGE, and a null argument throws NullPointerException from
         * equals.
         */
        public static ResourceType toType( String typeStr ) {
            if( typeStr.equals("BG")) {
                return BACKGROUND;
            } else if( typeStr.equals("Index")) {
                return INDEX;
            } else if( typeStr.equals("WHand")) {
                return HAND;
            } else if( typeStr.equals("Image")) {
                return IMAGE;
            } else if( typeStr.equals("root")) {
                return ROOT;
            } else if( typeStr.equals("folder")) {
                return FOLDER;
            } else if( typeStr.equals("Font")) {
                return FONT;
            } else if( typeStr.equals("Image Group")) {
                return IMAGE_GROUP;
            } else if( typeStr.equals("Media")) {
                return MEDIA;
            }
            return IMAGE;
        }

        /**
         * Every isX method is true when this constant's bits are a subset of the other's. FOLDER
         * (0x2) & 0x7 is 0x2, so FOLDER.isFolderType() is true, while FOLDER_TYPE (0x7) & FOLDER
         * (0x2) is 0x2, so FOLDER_TYPE.isFolder() is false.
         */
        public boolean isFolderType() {
            if((value & FOLDER_TYPE.value) == value) {
                return true;
            }
            return false;
        }
        /**
         * True for IMAGE, BACKGROUND, INDEX, HAND and IMAGE_TYPE itself, since each lies within
         * 0xF0.
         */
        public boolean isImageType() {
            if((value & IMAGE_TYPE.value) == value) {
                return true;
            }
            return false;
        }
        public boolean isBackground() {
            if((value & BACKGROUND.value) == value) {
                return true;
            }
            return false;
        }
        public boolean isIndex() {
            if((value & INDEX.value) == value) {
                return true;
            }
            return false;
        }
        public boolean isHand() {
            if((value & HAND.value) == value) {
                return true;
            }
            return false;
        }
        public boolean isImage() {
            if((value & IMAGE.value) == value) {
                return true;
            }
            return false;
        }

        public boolean isImageGroup() {
            if((value & IMAGE_GROUP.value) == value) {
                return true;
            }
            return false;
        }

        public boolean isFolder() {
            if((value & FOLDER.value) == value) {
                return true;
            }
            return false;
        }

        public boolean isRoot() {
            if((value & ROOT.value) == value) {
                return true;
            }
            return false;
        }

        /**
         * No other constant has a bit in common with FONT, so only FONT passes. The same holds for
         * each single-kind test in this enum.
         */
        public boolean isFont() {
            if((value & FONT.value) == value) {
                return true;
            }
            return false;
        }

        public boolean isMedia() {
            if((value & MEDIA.value) == value) {
                return true;
            }
            return false;
        }

        public static String[] getImageResourceTypes() {
            return ImageResourceTypes;
        }
    };

    public static final String PNG_EXT = ".png";
    public static final String JPG_EXT = ".jpg";
    public static final String JPEG_EXT = ".jpeg";
    public static final String BMP_EXT = ".bmp";
    public static final String GIF_EXT = ".gif";

    /**
     * Entries keep the leading dot, so getImageFilterExtension can build patterns such as "*.png".
     * The video entries have no dot.
     */
    public static final String[] SUPPORT_IMAGE_FORMATS = new String[] {PNG_EXT,JPEG_EXT,JPG_EXT,BMP_EXT,GIF_EXT};
    public static final String[] SUPPORT_VIDEO_FORMATS = new String[] {"mp4","agif"};

    public static final String PSD_EXT = ".psd";


    /**
     * Keys come from getKey, for example "a.png" at the root or "img" + separator + "a.png". The
     * map is static, so one map serves the whole process until clear is called.
     */
    private static HashMap<String, Resource> resourceMap = new HashMap<String, Resource>();

    /**
     * An empty path means the resource sits directly in the resource directory, so the key is the
     * bare name with no leading separator.
     */
    private static String getKey(String path, String name) {
        if(path.isEmpty()) {
            return name;
        }
        return path + File.separator + name;
    }
    /**
     * When a file of this name already sits in the target folder and ImageUtil.checkFile returns
     * false, Util.getUniqueFileName picks another name. The new entry then does not share the
     * existing key. On IOException another name is picked as well. The path is appended directly to
     * the resource directory.
     */
    private static String getKey(File src, String path,String name) {
        String FileName = name;
        File dest = new File(Project.getCurrentResourceDir() + path + File.separator + name);
        if( dest.exists() ) {
            try {
                if( !ImageUtil.checkFile(src,dest) ) {
                    FileName = Util.getUniqueFileName(dest.getParent(), dest.getName());
                }
            } catch (IOException e) {
                FileName = Util.getUniqueFileName(dest.getParent(), dest.getName());
            }
        }
        return getKey(path,FileName);
    }

    /**
     * Shared by the file-based create overloads. A directory yields null, and nothing is cached
     * for it.
     */
    private static Resource DoCreate(File outfile, String path,Set<ResourceMode> mode,ResourceType type){
        if( outfile.isDirectory() ) {
            return null;
        }
        Resource value =null;
        String key = null;
        // Media files skip the collision check, so a media file whose name is already cached
        // reuses that entry.
        if ( type == ResourceType.MEDIA ){
            key = getKey(path,outfile.getName());
        }
        else{
            key = getKey(outfile,path,outfile.getName());
        }

        // A hit returns the cached Resource as it is, so the mode and type arguments are ignored
        // and the caller shares the object with every other holder of the key.
        value = resourceMap.get(key);
        if(value == null){
            // A file already on disk under the key but absent from the cache is only logged; a new
            // entry is still made and cached. The resource directory and the key are concatenated
            // without a separator.
            if( (new File(Project.getCurrentResourceDir()+key)).exists() ) {
                Application.LOGGER.debug(String.format("Error : file existance and resourceinfo mismatch. only file exist : %s",
                        outfile.getAbsolutePath()));
            }
        }
        if(value==null){
            // isFont is true only for FONT, so every other type, MEDIA included, gets a plain
            // Resource.
            if (type.isFont() != true)
                value = new Resource(outfile.getParent(),key,outfile.getName(),mode);// create a new entry in resourceMap when none is found for 'key'
            else
                value = new FontResource(outfile.getParent(),key,outfile.getName(),mode);
            if(value != null){
                resourceMap.put(key,value);
            }
        }
        return value;
    }

    /**
     * Create overloads without a type argument treat the file as IMAGE, so it goes through the
     * collision check in getKey.
     */
    public static Resource create(File file,String path,ResourceMode mode){
        return DoCreate(file,path,EnumSet.of(mode),ResourceType.IMAGE);
    }

    public static Resource create(String originPath,String path,ResourceMode mode){
        return DoCreate(new File(originPath),path,EnumSet.of(mode),ResourceType.IMAGE);
    }

    /**
     * Builds the Resource straight from an SWT image and bypasses DoCreate. The key uses the name
     * the Resource reports, and put replaces any entry already cached under that key.
     */
    public static Resource create(Image image,String path, String name, boolean enableAmbient) {
        Resource value = new Resource(image, path,name,enableAmbient);
        String key = getKey(path, value.getName());
        if(value != null){
            resourceMap.put(key,value);
        }
        return value;
    }

    public static Resource create(String originPath,String path,EnumSet<ResourceMode> mode){
        return DoCreate(new File(originPath),path,mode,ResourceType.IMAGE);
    }
    public static Resource create(File file,String path,ResourceMode mode,ResourceType type) {
        return DoCreate(file,path,EnumSet.of(mode),type);
    }
    /**
     * An empty path places the entry at the root of the resource directory, so the key is just the
     * file name.
     */
    public static Resource create(File file,ResourceMode mode,ResourceType type) {
        return DoCreate(file,"",EnumSet.of(mode),type);
    }
    /**
     * On a miss, a Resource is built from the key alone. If it has no data, null is returned and
     * nothing is cached, so a later call with the same key tries again.
     */
    public static Resource get(String key,ResourceType type) {
        Resource value = resourceMap.get(key);
        if(value == null) {
            if (type.isFont() != true)
                value = new Resource(key);
            else
                value = new FontResource(key);
            if( !value.hasData() ) {
                return null;
            }
            resourceMap.put(key,value);
        }
        return value;
    }

    public static Resource get(String path, String name,ResourceType type) {
        String key = getKey(path,name);
        return get(key,type);
    }

    /**
     * Returns false with no change when the resource name equals the given path. Otherwise the
     * entry is removed under its old path before Resource.update and put back under the new one,
     * so the cache key keeps matching getPath. Putting it back before the update would leave it
     * under the stale key.
     */
    public static boolean update(Resource resource, File file) {
        if(resource.getName().equals(file.getPath())) {
            return false;
        }
        resourceMap.remove(resource.getPath());
        resource.update(file);
        resourceMap.put(resource.getPath(),resource);
        return true;
    }
    public static boolean update(Resource resource, String path) {
        return update(resource, new File(path));
    }

    /**
     * Re-keys the entry the same way update does. The entry is put back even when Resource.rename
     * returns false, and that result is passed on to the caller.
     */
    public static boolean rename(Resource resource, String name) {
        resourceMap.remove(resource.getPath());
        boolean isRenamed = resource.rename(name);
        resourceMap.put(resource.getPath(),resource);
        return isRenamed;
    }
    public static void remove(File file) {
    }

    public static void sync(Resource resource) {
        resource.sync();
    }

    /**
     * Models that still hold a Resource keep it, but a later get or create for the same key builds
     * a new object.
     */
    public static void clear() {
        resourceMap.clear();
    }

    /**
     * For the five formats this gives "*.png;*.jpeg;*.jpg;*.bmp;*.gif;", with a trailing
     * semicolon.
     */
    public static String getImageFilterExtension() {
        String filterExtension = "";
        for(String ext: ResourceManager.SUPPORT_IMAGE_FORMATS) {
            filterExtension+= "*"+ext+";";
        }
        return filterExtension;
    }

}
