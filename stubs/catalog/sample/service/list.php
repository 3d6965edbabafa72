{
  "apilist": [
    {"name": "Photo Editor", "icn": "https://www.appcatalog.example/service/icons/photo.png", "path": "https://www.appcatalog.example/apps/photo"},
    {"name": "Music Player", "icn": "https://www.appcatalog.example/service/icons/music.png", "path": "https://www.appcatalog.example/apps/music"},
    {"name": "Slideshow", "icn": "https://www.appcatalog.example/service/icons/slides.png", "path": "https://www.appcatalog.example/apps/slides"}
  ]
}
