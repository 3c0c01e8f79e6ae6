/*
 * Converts parsed API beans into entity objects. YouTube search items become YouTubeVideoEntity
 * objects with the same favourite flag and source tag on each, and GIF list entries become
 * GifsEntity objects tagged with a category. The list methods hand each element to the single-item
 * mappers and keep the input order.
 */
package app.ui;

import com.tools.dminibrowser.model.GifsBean;
import com.tools.dminibrowser.model.GifsEntity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import java.util.ArrayList;
import java.util.List;

public class MediaEntityMapper {

    public static YouTubeVideoEntity toYouTubeEntity(YouTubeVedioBean.ItemsBean item, boolean isFavorite, String source) {

        // The id is the hashCode of the videoId string widened to Long, so the same videoId always
        // gives the same id. publishedAt is kept both as raw text and as epoch millis from
        // DateParser, which is -1 when the text cannot be parsed. The default, medium and high
        // thumbnails each supply url, width and height, in that order.
        return new YouTubeVideoEntity(
                Long.valueOf(item.getId().getVideoId().hashCode()), item.getId().getKind(), item.getId().getVideoId(), item.getSnippet().getPublishedAt(),
                item.getSnippet().getTitle(), item.getSnippet().getDescription(), DateParser.parsePublishedTime(item.getSnippet().getPublishedAt()),
                item.getSnippet().getThumbnails().getDefaultX().getUrl(), item.getSnippet().getThumbnails().getDefaultX().getWidth(), item.getSnippet().getThumbnails().getDefaultX().getHeight(),
                item.getSnippet().getThumbnails().getMedium().getUrl(), item.getSnippet().getThumbnails().getMedium().getWidth(), item.getSnippet().getThumbnails().getMedium().getHeight(),
                item.getSnippet().getThumbnails().getHigh().getUrl(), item.getSnippet().getThumbnails().getHigh().getWidth(), item.getSnippet().getThumbnails().getHigh().getHeight(), isFavorite, source

        );

    }

    public static List<YouTubeVideoEntity> toYouTubeEntities(List<YouTubeVedioBean.ItemsBean> beanList, boolean isFavorite, String source) {
        // beanList must not be null, because its size is read first.
        List<YouTubeVideoEntity> entities = new ArrayList<>(beanList.size());

        for (YouTubeVedioBean.ItemsBean bean : beanList) {
            entities.add(toYouTubeEntity(bean, isFavorite, source));
        }

        return entities;
    }

    public static List<YouTubeVideoEntity> toYouTubeEntitiesFromBean(YouTubeVedioBean youTubeVedioBean, boolean isFavorite, String source) {
        return toYouTubeEntities(youTubeVedioBean.getItems(), isFavorite, source);
    }

    public static GifsEntity toGifEntity(int categoryId, GifsBean.ListBean gifsBean) {
        return new GifsEntity(
                Long.valueOf(gifsBean.getGif_id()), gifsBean.getSource(), gifsBean.getUpdate_time(),
                gifsBean.getWidth(), gifsBean.getHeight(), gifsBean.getUrl(), categoryId
        );
    }

    public static List<GifsEntity> toGifEntities(int categoryId, GifsBean gifsBeans) {
        // Returns null, not an empty list, when gifsBeans or its list is null, so callers must
        // check for null.
        List<GifsEntity> gifsEntities = null;

        if (gifsBeans != null && gifsBeans.getList() != null) {
            gifsEntities = new ArrayList<>(gifsBeans.getList().size());

            for (GifsBean.ListBean bean : gifsBeans.getList()) {
                gifsEntities.add(toGifEntity(categoryId, bean));
            }

        }

        return gifsEntities;
    }
}
