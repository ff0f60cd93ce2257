// Plain stand-in for AndEngine's TMXLoader, written from this project's calls (nothing drawn).
package org.andengine.extension.tmx;

import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads an orthogonal Tiled map from the assets: map size and properties, inline tilesets
 * (firstgid, image, per-tile properties) and layers with CSV data. Every layer cell whose tile
 * has properties is reported to the listener before loadFromAsset returns.
 */
public class TMXLoader {
	/** Told of each layer cell whose tile carries properties, during the load. */
	public interface ITMXTilePropertiesListener {
		void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties);
	}

	private final AssetManager mAssetManager;
	private final ITMXTilePropertiesListener mListener;

	/**
	 * Only the asset manager and listener are kept. AndEngine's loader uses the texture manager,
	 * options and vertex buffer manager to load each tileset image into a texture and build
	 * drawable layers, which this stub never does.
	 */
	public TMXLoader(AssetManager pAssetManager, TextureManager pTextureManager, TextureOptions pTextureOptions, VertexBufferObjectManager pVertexBufferObjectManager, ITMXTilePropertiesListener pListener) {
		mAssetManager = pAssetManager;
		mListener = pListener;
	}

	public TMXTiledMap loadFromAsset(String pAssetPath) throws TMXLoadException {
		final TMXTiledMap map;
		final HashMap<Integer, TMXProperties<TMXTileProperty>> tileProperties = new HashMap<Integer, TMXProperties<TMXTileProperty>>();
		try (InputStream in = mAssetManager.open(pAssetPath)) {
			final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			map = new TMXTiledMap(integer(root, "width"), integer(root, "height"));
			for (Element properties : children(root, "properties")) {
				for (Element p : children(properties, "property")) {
					map.mProperties.add(new TMXProperty(p.getAttribute("name"), value(p)));
				}
			}
			for (Element tileSet : children(root, "tileset")) {
				if (tileSet.hasAttribute("source")) {
					// AndEngine also reads external tilesets from their own files, but this stub
					// rejects them.
					throw new TMXLoadException(pAssetPath + ": external tilesets are not supported");
				}
				final int firstGID = integer(tileSet, "firstgid");
				final Element image = children(tileSet, "image").get(0);
				map.mTileSets.add(new TMXTileSet(integer(image, "width", 0), integer(image, "height", 0)));
				for (Element tile : children(tileSet, "tile")) {
					final TMXProperties<TMXTileProperty> list = new TMXProperties<TMXTileProperty>();
					for (Element properties : children(tile, "properties")) {
						for (Element p : children(properties, "property")) {
							list.add(new TMXTileProperty(p.getAttribute("name"), value(p)));
						}
					}
					if (!list.isEmpty()) {
						tileProperties.put(firstGID + integer(tile, "id"), list);
					}
				}
			}
			for (Element layerElement : children(root, "layer")) {
				final int columns = integer(layerElement, "width"), rows = integer(layerElement, "height");
				final TMXLayer layer = new TMXLayer(layerElement.getAttribute("name"), columns, rows);
				final Element data = children(layerElement, "data").get(0);
				// This stub reads CSV layer data only, while AndEngine reads base64 layer data,
				// which may be gzip- or zlib-compressed.
				if (!"csv".equals(data.getAttribute("encoding"))) {
					throw new TMXLoadException(pAssetPath + ": layer data must be csv");
				}
				final String[] gids = data.getTextContent().trim().split("\\s*,\\s*");
				if (gids.length != columns * rows) {
					throw new TMXLoadException(pAssetPath + ": layer " + layer.getName() + " has " + gids.length + " tiles, not " + columns * rows);
				}
				for (int i = 0; i < gids.length; i++) {
					layer.setTMXTile(new TMXTile(Integer.parseInt(gids[i]), i % columns, i / columns));
				}
				map.mLayers.add(layer);
			}
		} catch (TMXLoadException e) {
			throw e;
		} catch (Exception e) {
			throw new TMXLoadException("Could not load " + pAssetPath, e);
		}
		// Here the listener runs only after every layer is parsed, row by row within each layer,
		// whereas AndEngine calls it as each tile is created while a layer is read.
		if (mListener != null) {
			for (TMXLayer layer : map.mLayers) {
				for (int row = 0; row < layer.getTileRows(); row++) {
					for (int column = 0; column < layer.getTileColumns(); column++) {
						final TMXTile tile = layer.getTMXTile(column, row);
						final TMXProperties<TMXTileProperty> properties = tileProperties.get(tile.getGlobalTileID());
						if (properties != null) {
							mListener.onTMXTileWithPropertiesCreated(map, layer, tile, properties);
						}
					}
				}
			}
		}
		return map;
	}

	private static int integer(Element pElement, String pAttribute) {
		return Integer.parseInt(pElement.getAttribute(pAttribute).trim());
	}

	private static int integer(Element pElement, String pAttribute, int pDefault) {
		return pElement.hasAttribute(pAttribute) ? integer(pElement, pAttribute) : pDefault;
	}

	/** The value attribute, else the element's text (multi-line values), else null. */
	private static String value(Element pProperty) {
		if (pProperty.hasAttribute("value")) {
			return pProperty.getAttribute("value");
		}
		final String text = pProperty.getTextContent();
		return text.isEmpty() ? null : text;
	}

	private static List<Element> children(Element pParent, String pTag) {
		final List<Element> list = new ArrayList<Element>();
		for (Node n = pParent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && pTag.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
