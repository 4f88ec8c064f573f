#!/usr/bin/env python3
"""Builds the paper zips from the plain sources in this folder (python3, standard library only).

Each source folder is the zip's one top folder: 000, 001, 002 hold a paper's Directory.xml; Oral
holds one folder per oral paper. Each zip is named after its top folder, as ImportTask expects
when it deletes the zip of a paper that failed to import. Media files are made from the paths in the XML: every .mp3 is a
copy of tone.mp3 (audio stays plain), every .png a small solid image. Directory.xml and part-2
TableImg images are XOR-encoded with the key QuestionParser and Part2TwoFragment pass to
DecryptInputStream; part-1 option images with the key Part1Fragment passes.

Run: python3 papers/make_papers.py
"""
import os
import struct
import zipfile
import zlib
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)

XML_KEY = "DECRYPT_KEY_PLACEHOLDER"  # QuestionParser.doParse, Part2TwoFragment.refreshView
OPTION_KEY = "HeardThat123"  # Part1Fragment.refreshView

# element -> (key, colour, width, height); colours tell options A, B and C apart
IMAGES = {
	"AitemImg": (OPTION_KEY, (220, 40, 40), 32, 32),
	"BitemImg": (OPTION_KEY, (40, 160, 60), 32, 32),
	"CitemImg": (OPTION_KEY, (40, 80, 220), 32, 32),
	"TableImg": (XML_KEY, (240, 220, 150), 64, 40),
}

# source folder (= top folder in the zip) -> zip
OUTPUTS = [
	("000", "src/main/assets/papers/000.zip"),
	("001", "stubs/server/papers/001.zip"),
	("002", "stubs/server/papers/002.zip"),
	("Oral", "stubs/server/papers/Oral.zip"),
]


def xor(data, key):
	k = key.encode("utf-8")
	return bytes(b ^ k[i % len(k)] for i, b in enumerate(data))


def png(rgb, w, h):
	def chunk(tag, data):
		return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
	rows = (b"\0" + bytes(rgb) * w) * h
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
			+ chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def paper_entries(paper_dir, prefix, tone):
	"""Entries of one paper; prefix is the zip folder that stands for "JS" (the paper folder's parent)."""
	with open(os.path.join(HERE, paper_dir, "Directory.xml"), "rb") as f:
		xml = f.read()
	name = os.path.basename(paper_dir)
	entries = {prefix + name + "/Directory.xml": xor(xml, XML_KEY)}
	for el in ET.fromstring(xml).iter():
		path = (el.text or "").strip()
		if not path.startswith("JS\\"):
			continue
		# The parser replaces every "JS" in a path, so only the leading marker may contain it.
		rel = path[3:].replace("\\", "/")
		assert "JS" not in rel and rel.startswith(name + "/"), path
		if rel.endswith(".png"):
			key, rgb, w, h = IMAGES[el.tag]
			data = xor(png(rgb, w, h), key)
		else:
			data = tone
		entries[prefix + rel] = data
	return entries


def build(top, out):
	with open(os.path.join(HERE, "tone.mp3"), "rb") as f:
		tone = f.read()
	if os.path.exists(os.path.join(HERE, top, "Directory.xml")):
		entries = paper_entries(top, "", tone)
	else:
		entries = {}
		for sub in sorted(os.listdir(os.path.join(HERE, top))):
			entries.update(paper_entries(top + "/" + sub, top + "/", tone))
	path = os.path.join(ROOT, out)
	os.makedirs(os.path.dirname(path), exist_ok=True)
	with zipfile.ZipFile(path, "w") as z:
		# The first entry names the top folder: UnzipTask returns the parent of the first entry.
		d = zipfile.ZipInfo(top + "/", (2020, 1, 1, 0, 0, 0))
		d.external_attr = (0o40755 << 16) | 0x10
		z.writestr(d, b"")
		for name in sorted(entries):
			info = zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0))
			info.external_attr = 0o644 << 16
			z.writestr(info, entries[name], zipfile.ZIP_DEFLATED)
	print(out, len(entries) + 1, "entries", os.path.getsize(path), "bytes")


if __name__ == "__main__":
	for top, out in OUTPUTS:
		build(top, out)
