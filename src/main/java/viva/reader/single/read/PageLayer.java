/*
 * A page node in the layer tree. It owns a Page created together with it, carries an optional
 * ImageLayer for the page picture, and filters its inherited children down to the ButtonLayer
 * entries.
 */
package viva.reader.single.read;

import java.util.ArrayList;
import java.util.List;

public class PageLayer extends BaseLayer {

    private Page page = new Page();

    private ImageLayer imagePage;

    public Page getPage() {
        return page;
    }

    public void setImagePage(ImageLayer imagePage) {
        this.imagePage = imagePage;
    }

    public ImageLayer getImagePage() {
        return this.imagePage;
    }

    /**
     * 返回本页上包含的按钮对象
     */
    public List<ButtonLayer> getButtonLayer() {
        // Returns null, not an empty list, when children is null; a children list without buttons
        // gives an empty list.
        List<ButtonLayer> butList = null;
        if (children != null) {
            butList = new ArrayList<ButtonLayer>();
            for (BaseLayer item : children) {
                if (item instanceof ButtonLayer) {
                    butList.add((ButtonLayer) item);
                }
            }
        }
        return butList;
    }
}
